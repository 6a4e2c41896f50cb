/*
 * Registers with a gateway by sending one GET to a ping URL and reporting the outcome to the
 * LogonCoreListener through LogonCoreHelper.registrationFinished. register copies LogonCore's
 * conversation manager and calls doGWCon, which builds the endpoint and ping URLs, checks the ping
 * URL with the optional validation listener, and adds either a client-certificate key manager or
 * basic-auth flows to the copy. The response listener marks the instance registered and creates
 * XML, V1 app settings on status 200; other statuses and communication errors map to failure
 * outcomes with specific codes. Registration state lives only in this object.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.net.Uri;

import com.sap.maf.tools.logon.core.GenericErrorOutcome;
import com.sap.maf.tools.logon.core.HttpFailureOutcome;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreHelper;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.tools.logon.core.RegistrationSuccessOutcome;
import com.sap.maf.tools.logon.core.URLValidationListener;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.BasicAuthCancellation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * Handles registration in the gateway channel.
 */
@Deprecated
public class GatewayChannel implements LogonChannel {

	/**
	 * Null until a ping answers 200 or setApplicationSettings is called.
	 */
	private AppSettings appSettings;
	
	private Context ctx;

	private LogonCoreListener lcListener;

	private LogonCoreContext lgCtx;

	private RegistrationManager regMan;

	private boolean isHttpsConnection;

	/**
	 * Set true only by a 200 ping response and false by deregister; nothing stores it beyond this
	 * instance.
	 */
	private boolean isRegistered;
	private static final String LOG_TAG = "GatewayChannel";
	/**
	 * Used when the context has no ping path; it replaces any resource path in the ping URL.
	 */
	private static final String DEFAULT_PING_PATH = "sap/bc/ping";
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private static final String COLON =":"; 
	private static final String CLIENT_KEY = "sap-client";
	private static int PING_TIMEOUT=10000;
	/**
	 * Per-registration copy made in register; doGWCon adds a key manager or auth flows to it.
	 */
	private HttpConversationManager conversationManager;
	
	private String appId;

	private URLValidationListener urlValidationListener;
	
	private Map<String, Object> regPrefs;
	
	private ClientLogger smpLogger;
 
	public GatewayChannel(Context ctx, LogonCoreContext lgCtx, String appId, LogonCoreListener lcListener,
			RegistrationManager regMan, URLValidationListener urlValidationListener, Map<String, Object> regPrefs) {
		this.ctx = ctx;
		this.lgCtx = lgCtx;
		this.lcListener = lcListener;
		this.urlValidationListener = urlValidationListener;
		this.regMan = regMan;
		this.regPrefs = regPrefs;
		this.appId = appId;
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
	}

	@Override
	public void register(LogonCoreContext lgCtx) {
		this.lgCtx = lgCtx;
		isHttpsConnection = lgCtx.isHttps();
		// Copying keeps the key manager and auth flows added in doGWCon off the instance held by
		// LogonCore.
		conversationManager = LogonCore.getInstance().getLogonCoreConversationManager().copy();
		try {
			// A LogonCoreException, thrown when certificate credentials are missing, is reported
			// as a generic error with code -2; every other outcome is reported inside doGWCon or
			// its listeners.
			doGWCon();
		} catch (LogonCoreException e) {
			GenericErrorOutcome gEO = new GenericErrorOutcome("Registration failed with exception!",
					-2, 0);
			
			LogonCoreHelper.registrationFinished(this.lcListener,gEO);
			
			
			
		}
		
		
	}
	
	

	@Override
	public void deregister(LogonCoreContext lgCtx) {
		// No server call is made: the flag is cleared and success is reported at once.
		isRegistered = false;
		lcListener.deregistrationFinished(true);

	}

	@Override
	public void downloadAppSettings(LogonCoreContext lgCtx) {

	}

	@Override
	@Deprecated
	public void updateAppSettings(LogonCoreContext lgCtx) {

	}

	@Override
	public void updateAppSettings(LogonCoreContext lgCtx, HashMap<String, String> regPrefs) {

	}

	private void doGWCon() throws LogonCoreException {
		String host = lgCtx.getHost();
		int port = lgCtx.getPort();
		final Logger logger = new Logger();
		String resourcePath = lgCtx.getResourcePath();
		String pingpath = lgCtx.getPingpath();
		String gwClient = lgCtx.getGatewayClient();
		Uri.Builder builder = new Uri.Builder();
		if (this.isHttpsConnection) {
			builder.scheme(HTTPS);
			writeLog(ClientLogLevel.INFO, "https is used");

		} else {
			builder.scheme(HTTP);
			writeLog(ClientLogLevel.INFO, "http is used");
		}
		builder.encodedAuthority(host + COLON + port);

		if (resourcePath != null && !resourcePath.isEmpty()) {
			builder.path(resourcePath);
		}
		// Captured before the ping path is set, so it keeps the resource path; it becomes the app
		// endpoint only on a 200 response.
		final String epURL = builder.toString();
		pingpath = lgCtx.getPingpath();

		// Uri.Builder.path replaces the path set above, so the ping URL carries the ping path
		// instead of the resource path, not both.
		if (pingpath != null && pingpath.length() > 0) {
			builder.path(pingpath);
		} else {
			builder.path(DEFAULT_PING_PATH);
		}
		if (gwClient != null && gwClient.length() > 0) {
			// Example: client "100" adds "?sap-client=100" to the ping URL only, since epURL was
			// built earlier.
			builder.appendQueryParameter(CLIENT_KEY, gwClient);
		}
		
		
		String address = builder.toString();
				
		writeLog(ClientLogLevel.INFO, "address: " + address);
		
		// A null listener means no check; a rejected URL reports error 22 and no request is sent.
		if (urlValidationListener != null && !urlValidationListener.isValidURL(address)) {
			//outcome denying registration or error
			GenericErrorOutcome gEO = new GenericErrorOutcome("Can not register. URL is not permitted!",
					22, 0);
			LogonCoreHelper.registrationFinished(lcListener,gEO);
		} else {
			// Certificate policy needs both the certificate and the private key from the map
			// stored for appId after downloadCert; if either is missing the exception below ends
			// registration with error -2.
			if (lgCtx.getUserCreationPolicy().equals(LogonCore.UserCreationPolicy.certificate)) {
				boolean credentialFound = false;
				regMan.downloadCert(ctx,lgCtx);
				Map<String, Object> certinfo = LogonCore.getClientCertInfoMap(appId);
				
				if (certinfo != null) {
					X509Certificate x509 = (X509Certificate) certinfo.get("x509");
					PrivateKey pkey = (PrivateKey) certinfo.get("pkey");
					if (x509 != null && pkey != null) {
						RegistrationManager.MyX509KeyManager kms = new RegistrationManager.MyX509KeyManager("MAF_LOGON", pkey, x509);
						conversationManager.addKeyManager(kms);
						credentialFound = true;
					}

				}
				
				if (!credentialFound) {
					writeLog(ClientLogLevel.ERROR, "No credential!");
					throw new LogonCoreException("No credential!", "Certificate info map is null!");
				}
			} else if (!LogonCore.getInstance().isConvMngrConfiguredFromOutside()) {
				// Configure conversation manager for basic auth flows
				CommonAuthFlowsConfigurator authFlowsManager = new CommonAuthFlowsConfigurator(ctx);
				// Basic auth, with a provider reading credentials from lgCtx, is added only when
				// LogonCore's manager was not configured externally; otherwise the copy keeps that
				// outside setup.
				authFlowsManager.supportBasicAuthUsing(new LogonCore.LogonCoreUserNamePasswordProvider(lgCtx, smpLogger));		
				authFlowsManager.configure(conversationManager);
			}
			
			// The final step. Just send http conversation prepared in terms of
			// certificate, HTTPS, user/pass.
			
			try {
				// Only the URL constructor here can throw MalformedURLException, which is caught
				// below.
				IHttpConversation conversation = conversationManager.create(new URL(address));

				conversation.setMethod(HttpMethod.GET);

				conversation.setResponseListener(new IResponseListener() {
					@Override
					public void onResponseReceived(IReceiveEvent event) throws IOException {
						String message = event.toString();
						int statuscode = event.getResponseStatusCode();
						writeLog(ClientLogLevel.INFO, "Response statusCode: \" + statuscode");
						// Only exactly 200 counts as registered; any other status, e.g. 401 or
						// 302, is reported as an HttpFailureOutcome carrying that code.
						if (statuscode == 200) {
							isRegistered = true;
							// A LogonCoreException while storing the endpoint or building settings
							// is only logged; success is still reported.
							try {
								lgCtx.setAppEndPointUrl(epURL);
		
								appSettings = new AppSettings(GatewayChannel.this);
								appSettings.settingsFormat = AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT;
								appSettings.serviceVersionForRegistration = AppSettings.SERVICE_REGISTRATION_VERSION.V1;
								
							} catch (LogonCoreException lce) {
								writeLog(ClientLogLevel.ERROR,lce.getLocalizedMessage());
								
							}
		 
							RegistrationSuccessOutcome rSO = new RegistrationSuccessOutcome(
									message,null);
							LogonCoreHelper.registrationFinished(lcListener,rSO);
						} else {
							HttpFailureOutcome hFO = new HttpFailureOutcome(message, statuscode);
							LogonCoreHelper.registrationFinished(lcListener,hFO);
							
						}
					}

				});

				conversation.setFlowListener(new EmptyFlowListener() {

					@Override
					public void onMaximumRestartsReached(ICancellationEvent event) {
						// Reported with an empty message and both codes 0.
						GenericErrorOutcome gEO = new GenericErrorOutcome("",0,0);
						LogonCoreHelper.registrationFinished(lcListener,gEO);
						
					}

					@Override
					public void onCancellationByResponseFilter(ICancellationEvent event) {
						// A basic-auth cancellation (the password refused) is reported as HTTP 401, as SMPChannel does.
						LogonCoreHelper.registrationFinished(lcListener, event.getResult() instanceof BasicAuthCancellation
								? new HttpFailureOutcome("", 401) : new GenericErrorOutcome("", 0, 0));
					}

					@Override
					public void onCommunicationError(IOException exception) {
						// Every communication error uses code 80003 and the second number tells
						// the case: 5002 unknown host while connected, 5003 no network, 5001 or
						// 5000 handshake failure, 5004 socket error while connected, 0 for
						// anything else.
						if (exception instanceof UnknownHostException) {
							// Host is unreachable
							if (LogonCoreHelper.isConnected(ctx)) {
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5002);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
								
							} else {
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5003);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
								
							}
						} else if (exception instanceof SSLHandshakeException) {
							// Class equality means only a cause of exactly CertificateException
							// gives 5001; a subclass cause gives 5000.
							if (exception.getCause() != null && exception.getCause().getClass() == CertificateException.class) {
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5001);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
							} else {
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5000);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
								
							}
						} else if (exception instanceof java.net.SocketException) {
							// Connection failures such as ConnectException, a SocketException
							// subclass, also end up in this branch.
							if (LogonCoreHelper.isConnected(ctx)) {
								// Impossible to connect to the server on the
								// given port.Port could be incorect.
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5004);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
								
							} else {
								GenericErrorOutcome gEO = new GenericErrorOutcome(exception.toString(),80003, 5003);
								LogonCoreHelper.registrationFinished(lcListener,gEO);
								
							}
						} else {
							GenericErrorOutcome gEO = new GenericErrorOutcome("",80003, 0);
							LogonCoreHelper.registrationFinished(lcListener,gEO);
							
						}
					}
				});

				// The request runs asynchronously: register returns before any outcome, which the
				// listeners report later.
				conversation.start();

			} catch (MalformedURLException lexcep) {

				// The URL is built by Uri.Builder, so this catch only covers what java.net.URL
				// rejects; it reports a generic error with codes 0.
				writeLog(ClientLogLevel.ERROR,"Registration URL has an invalid format.");
				GenericErrorOutcome gEO = new GenericErrorOutcome("Registration URL has an invalid format.",0, 0);
				LogonCoreHelper.registrationFinished(lcListener,gEO);
				
				
			}
		}

	}
	
	 

	/**
	 * Returns whether the ping to the gateway succeeded.
	 * 
	 * @return True if the user is already registered, else false
	 */
	@Override
	public boolean isUserRegistered() {
		// True only after a 200 ping in this instance and until deregister.
		return isRegistered;
	}

	
	/**
	 * Returns the channel family (REST, GATEWAY).
	 * 
	 * @see com.sap.maf.tools.logon.core.LogonCore.Channel
	 */
	@Override
	public LogonCore.Channel getChannelId() {
		
		// Fixed value, independent of registration state.
		return LogonCore.Channel.GATEWAY;
	}

	@Override
	public AppSettings getApplicationSettings() {
		return appSettings;
	}

	@Override
	public void setApplicationSettings(AppSettings appSettings) {
		this.appSettings = appSettings; 
	}
	
	/**
	 * Without supportability every message goes to MAFLogger at error level whatever loglevel
	 * says; with it, smpLogger gets the given level.
	 */
	private void writeLog(ClientLogLevel loglevel, String msg){
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
			MAFLogger.e(LOG_TAG, msg);
		else
			smpLogger.log(loglevel, msg);
	}
	

}
