/*
 * Registers and deregisters a device connection against a mobile server's OData applications
 * service over HTTP and turns the outcomes into LogonCoreListener callbacks. register first reads
 * the registration service version from the context; if it is not fixed there, it asks the
 * server's versions endpoint and blocks on a latch until that request completes. It then POSTs an
 * Atom entry to the Connections collection. A 201 response feeds AppSettings, whose download
 * listener fills the LogonCoreContext. A 404 walks down from v4 to v3, v2 and v1 before handing
 * over to regMan. Every request uses a copied conversation manager, and the URLs are built from
 * the host, port, path and farm data held in the current context.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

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
import com.sap.maf.tools.logon.core.reg.AppSettings.SERVICE_REGISTRATION_VERSION;
import com.sap.maf.tools.logon.core.reg.AppSettings.SETTINGS_INPUT_FORMAT;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.BasicAuthCancellation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.FilterDescriptors;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sybase.persistence.DataVault;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [DEPRECATED] Handles SMP REST Logon Registration. 
 * @deprecated
 */
@Deprecated
public class SMPChannel implements LogonChannel {
	
	private static final String LOG_TAG = "SMPChannel";
	
	/**
	 * Declared but not read or written anywhere in this class.
	 */
	private MutualCertificateHandler mch;
	
	/**
	 * Supplies certificate download and the final fallback when every service version has answered
	 * 404.
	 */
	private RegistrationManager regMan;
	/**
	 * Receives every outcome through LogonCoreHelper.registrationFinished or
	 * deregistrationFinished, often from the HTTP library's callback threads.
	 */
	private LogonCoreListener lcListener;
	
	private static final String SMPSERVER_URL_CONNECTION_SUFFIX = "Connections";
	/**
	 * The placeholder is swapped for the connection id with String.replaceAll in
	 * generateSMPConnectionURL.
	 */
	private static final String SMPSERVER_URL_CONNECTION_SUFFIX_WITH_ID = "Connections('REPLACE_ME')";
	private static final String SMPSERVER_URL_SUFFIX_LATEST = "odata/applications/latest/";
	private static final String SMPSERVER_URL_SUFFIX_V1 = "odata/applications/v1/";
	private static final String SMPSERVER_URL_SUFFIX_V2 = "odata/applications/v2/";
	private static final String SMPSERVER_URL_SUFFIX_V3 = "odata/applications/v3/";
	private static final String SMPSERVER_URL_SUFFIX_V4 = "odata/applications/v4/";
	private static final String SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V2 = "?$expand=FeatureVectorPolicy";
	private static final String SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V3 = "?$expand=FeatureVectorPolicy,Capability";
	private static final String SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V4 = "?$expand=FeatureVectorPolicy,Capability";
	private static final String SMPSERVER_URL_SERVICE_VERSION_SUFFIX = "mobileservices/management/versions";
	
	private static final String COLON = ":";
	
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	
	/**
	 * Highest onboarding version accepted from the versions endpoint; larger numbers leave the
	 * version choice to the fallback chain.
	 */
	private static int maxRegVersion = 4;
	
	private Context ctx;
	private String appId;
	/**
	 * Null until a registration gets a 201 or setApplicationSettings is called; once set, its
	 * version overrides the context and the fallback flags.
	 */
	private AppSettings smpAppSettings;
	
	private Map<String, Object> regPrefs;
	
	private static int PING_TIMEOUT = 20000;
	
	/**
	 * The shared LogonCore singleton; its conversation manager is copied for each request, never
	 * used directly.
	 */
	private LogonCore lgCore = LogonCore.getInstance();
	/**
	 * Replaced by register, deregister and downloadAppSettings, so callbacks from an earlier
	 * request read whichever context was stored last.
	 */
	LogonCoreContext lgcCtx;
	
	/**
	 * The three fallback flags are set in order v3, v2, v1 by successive 404 responses, and
	 * nothing in this class clears them, so a reused instance starts at the lowest version it fell
	 * back to.
	 */
	private boolean fallbackSettingsVersionToV1 = false;
	private boolean fallbackSettingsVersionToV2 = false;
	private boolean fallbackSettingsVersionToV3 = false;
	/**
	 * True once the version comes from the context or the server; a 404 then skips the v3/v2/v1
	 * retries and goes straight to regMan.fallbacktoIMO.
	 */
	private boolean forceRegistrationServiceVersion = false;
	
	SecureStoreManager secureStoreManager;
		
	URLValidationListener urlValidationListener;
	
	/**
	 * A fresh one-count latch per register call; only the versions request's onCompletion releases
	 * it.
	 */
	private CountDownLatch signal = null;
	
	final ClientLogger smpLogger;
	
	public SMPChannel(Context ctx, String appId, LogonCoreListener lcListener, RegistrationManager regMan, URLValidationListener urlValidationListener, Map<String, Object> regPrefs) {
		
		this.ctx = ctx;
		this.appId = appId;
		this.lcListener = lcListener;
		this.urlValidationListener = urlValidationListener;
		
		this.regMan = regMan;
		
		this.regPrefs = regPrefs;
		
		this.lgcCtx = lgCore.getLogonContext();
		
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
	}
	
	@Override
	public void register(LogonCoreContext lgcCtx) {
		
		// Stored before anything else because URL building, headers and version lookup all read
		// this field.
		this.lgcCtx = lgcCtx;
		
		try {
			
			// Created before the versions request starts so the completion callback can never
			// count down a null or stale latch.
			signal = new CountDownLatch(1);
			
			// Called for its side effect: a non-DEFAULT version in the context sets
			// forceRegistrationServiceVersion, which skips the server query below.
			getServiceRegistrationVersionToUse();
			
			if (!forceRegistrationServiceVersion) {
				// A false return means the failure has already been reported, so waiting would
				// block forever on a latch nobody releases.
				if (!getSupportedRegServiceVersion()) {
					return;
				}
				// Blocks the calling thread until the versions request completes, successfully or
				// not, so the POST that follows sees any version the response set.
				signal.await();
			}
			
			doSMPRegistration();
			
		} catch (LogonCoreException e) {
			writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
			GenericErrorOutcome res = new GenericErrorOutcome(e.getMessage(), 70003, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
		} catch (InterruptedException e) {
			writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
			GenericErrorOutcome res = new GenericErrorOutcome(e.getMessage(), 70003, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
		}
		
	}
	
	/**
	 * Sends GET to the versions endpoint and returns at once; the response arrives on another
	 * thread. The caller waits on signal, which only the flow listener's onCompletion counts down.
	 * If the URL is malformed, registrationFinished is reported here and false is returned, so
	 * register does not wait for the latch.
	 */
	private boolean getSupportedRegServiceVersion() throws LogonCoreException {
		
		String url = generateSMPServiceVersionURL();
		
		HttpConversationManager cm = prepareConversationManager();
		
		try {
			
			IHttpConversation c = cm.create(new URL(url));
			c.setMethod(HttpMethod.GET);
			// No restarts, so onCompletion fires after a single attempt and the waiting register
			// call is not held up by retries.
			c.setMaximumRestarts(0);
			
			c.setResponseListener(new IResponseListener() {
				
				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					
					int statusCode = event.getResponseStatusCode();
					
					String responseBodyContent;
					if(event.getReader() == null) {
						responseBodyContent = "";
					} else {
						responseBodyContent = IReceiveEvent.Util.getResponseBody(event.getReader());
					}
					
					writeLog(ClientLogLevel.INFO, "service version response received. Status code: " + statusCode);
					
					if (statusCode == 200) {
						
						// Stays 0 when the body is not the expected JSON, so a failed parse falls
						// through to the default version logic.
						int regVersion = 0;
						try {
							JSONObject json = new JSONObject(responseBodyContent);
							JSONObject services = json.getJSONObject("services");
							String version = services.getString("onboarding");
							// For a body {"services":{"onboarding":"3"}} this gives 3, which
							// selects VERSION_V3 and sets the force flag below.
							regVersion = Integer.parseInt(version);
						} catch (JSONException e) {
							writeLog(ClientLogLevel.DEBUG, e.getLocalizedMessage());
						}
						
						if (regVersion != 0 && regVersion <= maxRegVersion ) {
							
							if (regVersion == 1) {
								lgcCtx.setRegistrationServiceVersion(AppSettings.SETTINGS_VERSION.VERSION_V1);
							} else if (regVersion == 2) {
								lgcCtx.setRegistrationServiceVersion(AppSettings.SETTINGS_VERSION.VERSION_V2);
							} else if (regVersion == 3) {
								lgcCtx.setRegistrationServiceVersion(AppSettings.SETTINGS_VERSION.VERSION_V3);
							} else if (regVersion == 4) {
								lgcCtx.setRegistrationServiceVersion(AppSettings.SETTINGS_VERSION.VERSION_V4);
							}
							
							// From here on a 404 in doSMPRegistration no longer steps down through
							// older versions.
							forceRegistrationServiceVersion = true;
						}
					}
				}
			});
			
			c.setFlowListener(new EmptyFlowListener() {
				
				@Override
				public void onCompletion() {
					// Fires whatever the status code, releasing register even when the query
					// failed or returned no usable version.
					signal.countDown();
				}
			});
			
			c.start();
			return true;
			
		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.INFO, "Service version URL has an invalid format.");
			GenericErrorOutcome res = new GenericErrorOutcome("Service version URL has an invalid format.", 22, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
			return false;
		} 
	}
	
	private void doSMPRegistration() throws LogonCoreException {
		
		// Generate the URL for POST to the SMP odata service
		final String smpUrl = generateSMPConnectionURL(false);

		final StringBuilder rstParams = new StringBuilder();
		rstParams.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			    "<entry xmlns=\"http://www.w3.org/2005/Atom\"\n" +
			    "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n" +
			    "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n" +
			    "<title type=\"text\"/>\n" +
			    "<updated></updated>\n" +
			    "<author><name/></author>\n" +
			    "<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n" +
			    "<content type=\"application/xml\">\n" +
			    "<m:properties><d:DeviceType>Android</d:DeviceType>\n");
		
		// based on the version, generate proper body.
		if (getServiceRegistrationVersionToUse() != SERVICE_REGISTRATION_VERSION.V1 && 
				getServiceRegistrationVersionToUse() != SERVICE_REGISTRATION_VERSION.V2 && 
				getServiceRegistrationVersionToUse() != SERVICE_REGISTRATION_VERSION.V3) {
			
				String formFactor = isPhone() ? "phone" : "tablet";
			
				rstParams.append("<d:FormFactor>" + formFactor +"</d:FormFactor>\n" +
					     "<d:DeviceSubType>" + Build.MODEL + "</d:DeviceSubType>\n" +
					     "<d:DeviceModel>" + Build.MANUFACTURER + "</d:DeviceModel>\n" +
					     "<d:TimeZone>" + Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT) + "</d:TimeZone>\n" +
					     "<d:UserLocale>" + Locale.getDefault().toString() + "</d:UserLocale>\n");
		} else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V3) {
			
			String formFactor = isPhone() ? "phone" : "tablet";
			
			rstParams.append("<d:FormFactor>" + formFactor + "</d:FormFactor>\n" +
				     "<d:DeviceSubType>" + Build.MODEL + "</d:DeviceSubType>\n" +
				     "<d:DeviceModel>" + Build.MANUFACTURER + "</d:DeviceModel>\n");
		}
		
		// Closes the properties, content and entry elements opened in the header block, for every
		// version branch.
		rstParams.append("</m:properties>\n</content>\n</entry>");
		
		final String bodyContent = rstParams.toString();
		
        // Prepare a new conversation
		HttpConversationManager cm = prepareConversationManager();
		
		try {
			// Removes the connection-id cookies left by earlier registrations before the POST is
			// sent.
			cleanUpCookies(new URI(smpUrl));
		} catch (URISyntaxException e1) {
			writeLog(ClientLogLevel.ERROR, e1.getLocalizedMessage());
			GenericErrorOutcome res = new GenericErrorOutcome("Cookies could not be deleted becuse of invalid URI.", 22, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
		}
		
		// A rejected URL ends registration before any request is created.
		if (urlValidationListener != null && !urlValidationListener.isValidURL(smpUrl)) {
			GenericErrorOutcome outcome = new GenericErrorOutcome("Can not register. URL is not permitted!", 22, 0);
			LogonCoreHelper.registrationFinished(lcListener, outcome);
			return;
		}
		
		try {
			
			IHttpConversation c = cm.create(new URL(smpUrl));
			c.setMethod(HttpMethod.POST);

			// Byte length in UTF-8, not character count, because model, manufacturer or locale
			// text may contain multi-byte characters and the header must match what the writer
			// sends.
			c.setContentLength(bodyContent.getBytes(Charset.forName("UTF-8")).length);
			
			c.setRequestListener(new IRequestListener() {
				
				@Override
				public Object onRequestHeaderSending(ISendEvent event) {
					Map<String, String> headers = event.getRequestHeaders();
					headers.put("Content-Type", "application/atom+xml;charset=utf-8");
					
					// Include the Application Security config, if available
					if (lgcCtx.getSecurtityConfig() != null) {
						headers.put("X-SUP-SC", lgcCtx.getSecurtityConfig());
					}
					
					if (lgcCtx.getDomain() != null ) {
						// An empty domain is sent as "default"; a null domain omits the header
						// entirely.
						String domain = lgcCtx.getDomain().isEmpty() ? "default" : lgcCtx.getDomain();
						headers.put("X-SUP-Domain", domain);
					}
					
					return null;
				}
				
				@Override
				public Object onRequestBodySending(ITransmitEvent event)
						throws IOException {
					
					if (event.getWriter() != null) {
						// Writes the same string whose UTF-8 length was declared above; changing
						// one without the other breaks the request framing.
						event.getWriter().write(bodyContent);
					}
					
					return null;
				}
				
			});
			
			c .setResponseListener(new IResponseListener() {
				
				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					// Kept to pass to the success or failure outcome, which run later inside the
					// settings listener.
					final String headersAndStatus = event.toString();
					
					final int statusCode = event.getResponseStatusCode();
					
					String responseBodyContent;
					if(event.getReader() == null) {
						responseBodyContent = "";
					} else {
						responseBodyContent = IReceiveEvent.Util.getResponseBody(event.getReader());
					}
					
					String contentType = event.getContentType();
					
					writeLog(ClientLogLevel.INFO, "Registration response received. Status code: " + statusCode);
					
					if (statusCode == 201) {
						try {
							final SETTINGS_INPUT_FORMAT settingsResponseFormat;
							// we suppose that the SMP can return only xml or json
							if (contentType != null && contentType.indexOf("xml") == -1) {
								settingsResponseFormat = SETTINGS_INPUT_FORMAT.JSON_FORMAT;
							} else {
								settingsResponseFormat = SETTINGS_INPUT_FORMAT.XML_FORMAT;
							}
							
							// Captured now so the new AppSettings records the version this request
							// was actually sent with.
							final SERVICE_REGISTRATION_VERSION srv = getServiceRegistrationVersionToUse();
							
							// Replaces any previous settings, which also makes later
							// getServiceRegistrationVersionToUse calls read srv from this object.
							smpAppSettings = new AppSettings(SMPChannel.this);
							smpAppSettings.serviceVersionForRegistration = srv;
							
							smpAppSettings.setListener(new IAppSettingsDownloadListener() {
								
								@Override
								public void appSettingsDownloadFinished() {
									try {
										
										// Detached first so a later download on the same settings
										// object does not report this registration again.
										smpAppSettings.setListener(null);
										
										lgcCtx.setServiceVersionForRegistration(getServiceRegistrationVersionToUse());
										lgcCtx.setConnId(smpAppSettings.getApplicationConnectionId());
										lgcCtx.setConfPropMap(smpAppSettings.generateSimpleSettings());
										lgcCtx.setSettingsFormat(settingsResponseFormat);
										
										lgcCtx.setAppEndPointUrl(smpAppSettings.getApplicationEndPointURL().toString());
										
										// Reads the password policy from the settings just parsed;
										// a LogonCoreException anywhere in this block turns the
										// 201 into an HTTP failure outcome.
										DataVault.DVPasswordPolicy pp = getPasswordPolicy();
										RegistrationSuccessOutcome res = new RegistrationSuccessOutcome(headersAndStatus, pp);
										LogonCoreHelper.registrationFinished(lcListener, res);
										
									} catch (LogonCoreException e) {
										writeLog(ClientLogLevel.ERROR, e.getMessage());
										HttpFailureOutcome res = new HttpFailureOutcome(headersAndStatus, statusCode);
										LogonCoreHelper.registrationFinished(lcListener, res);
									}
								}
								
								@Override
								public void appSettingsDownloadFailed() {
									// The server already created a connection, so it is deleted
									// again without deregistration callbacks; errors there are
									// only logged, and the failure below is reported either way.
									try {
										cleanUpCookies(new URI(smpUrl));
										doSMPUnregistration(false);
									} catch (LogonCoreException e) {
										writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
									} catch (URISyntaxException e) {
										writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
									}
									HttpFailureOutcome res = new HttpFailureOutcome(headersAndStatus, statusCode);
									LogonCoreHelper.registrationFinished(lcListener, res);
								}
							});
							
							// The listener above is installed first because download reports
							// through it.
							smpAppSettings.download(responseBodyContent, settingsResponseFormat);

						} catch (Exception e) {
							writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
							HttpFailureOutcome res = new HttpFailureOutcome(headersAndStatus, statusCode);
							LogonCoreHelper.registrationFinished(lcListener, res);
						}
					} else if (statusCode == 404) {
						
						// Try new settings to get its version
						if (forceRegistrationServiceVersion || fallbackSettingsVersionToV3) {
							
							if (forceRegistrationServiceVersion || fallbackSettingsVersionToV2) {
								
								if (forceRegistrationServiceVersion || fallbackSettingsVersionToV1) {
									
									// When fallbacktoIMO returns true this channel reports
									// nothing; otherwise the 404 is reported as the registration
									// result.
									if (!regMan.fallbacktoIMO()) {
										HttpFailureOutcome res = new HttpFailureOutcome(headersAndStatus, statusCode);
										LogonCoreHelper.registrationFinished(lcListener, res);
									}
								} else {
									fallbackSettingsVersionToV1 = true;
									writeLog(ClientLogLevel.DEBUG, "fallback to settings version v1");
									try {
										// The retry runs on the response callback thread and
										// builds a new conversation; its result arrives through
										// its own listeners.
										doSMPRegistration();
									} catch (LogonCoreException e) {
										writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
									}
								}
							} else {
								fallbackSettingsVersionToV2 = true;
								writeLog(ClientLogLevel.DEBUG, "fallback to settings version v2");
								try {
									doSMPRegistration();
								} catch (LogonCoreException e) {
									writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
								}
							}
							
						} else {
							fallbackSettingsVersionToV3 = true;
							writeLog(ClientLogLevel.DEBUG, "fallback to settings version v3");
							try {
								doSMPRegistration();
							} catch (LogonCoreException e) {
								writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
							}
						}
						
					} else { 
						HttpFailureOutcome res = new HttpFailureOutcome(headersAndStatus, statusCode);
						LogonCoreHelper.registrationFinished(lcListener, res);
					}
				}
			});
			
			c.setFlowListener(new EmptyFlowListener(){
				
				@Override
				public void onMaximumRestartsReached(ICancellationEvent event) {
					GenericErrorOutcome res = new GenericErrorOutcome("", 0, 0);
					LogonCoreHelper.registrationFinished(lcListener, res);
				}
				
				@Override
				public void onCommunicationError(IOException exception) {
					// Each error type maps to sub-code pairs under 80003: unknown host gives 5002
					// when the device reports a connection and 5003 when not; SSL handshake gives
					// 5001 or 5000; socket errors give 5004 or 5003; anything else gives 0.
					if(exception instanceof UnknownHostException) {
						if(LogonCoreHelper.isConnected(ctx)) {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5002);
							LogonCoreHelper.registrationFinished(lcListener, res);
						} else {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5003);
							LogonCoreHelper.registrationFinished(lcListener, res);
						}
					} else if(exception instanceof SSLHandshakeException) {
						// Compares the exact class, so a subclass of CertificateException as the
						// cause yields 5000, not 5001.
						if(exception.getCause() != null && exception.getCause().getClass() == CertificateException.class) {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5001);
							LogonCoreHelper.registrationFinished(lcListener, res);
						} else {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5000);
							LogonCoreHelper.registrationFinished(lcListener, res);
						}
					} else if (exception instanceof SocketException) {
						if(LogonCoreHelper.isConnected(ctx)) {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5004);
							LogonCoreHelper.registrationFinished(lcListener, res);
						} else {
							GenericErrorOutcome res = new GenericErrorOutcome(exception.toString(), 80003, 5003);
							LogonCoreHelper.registrationFinished(lcListener, res);
						}
					} else {
						GenericErrorOutcome res = new GenericErrorOutcome("", 80003, 0);
						LogonCoreHelper.registrationFinished(lcListener, res);
					}
				}
				
				@Override
				public void onCancellationByResponseFilter(ICancellationEvent event) {
					// A cancelled basic-auth challenge is reported as HTTP 401; any other filter
					// cancellation gives an empty generic error.
					if (event.getResult() instanceof BasicAuthCancellation) {
						HttpFailureOutcome res = new HttpFailureOutcome("", 401);
						LogonCoreHelper.registrationFinished(lcListener, res);
					} else {
						GenericErrorOutcome res = new GenericErrorOutcome("", 0, 0);
						LogonCoreHelper.registrationFinished(lcListener, res);
					}
				}
			});
			
			c.start();
			
		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.INFO, "Registration URL has an invalid format.");
			GenericErrorOutcome res = new GenericErrorOutcome("Registration URL has an invalid format.", 22, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
		} 
	}
	
    /**
     * Checks whether the app runs on a device with telephony (phone form factor), otherwise it is treated as a tablet.
     * @return true if the device is a phone
     */
    private boolean isPhone() {
        TelephonyManager tele = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tele == null) {
            return false;
        } else {
            // Devices with no radio report PHONE_TYPE_NONE and are therefore sent as "tablet".
            return (tele.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
    }
	
	/**
	 * callListeners only gates the reply to the DELETE response; URL errors, validation rejection
	 * and transport failures call deregistrationFinished(false) regardless.
	 */
	private void doSMPUnregistration(final boolean callListeners) throws LogonCoreException {
		
		String smpUrl = "";
		
		try {
			// Includes the connection id in the URL; if no id is known, the URL ends at the
			// application path.
			smpUrl = generateSMPConnectionURL(true);
		} catch (Exception e) {
			lcListener.deregistrationFinished(false);
			writeLog(ClientLogLevel.ERROR, "Failed to generate URL for deregistration.");
			return;
		}
		
		final String fSmpUrl = smpUrl;
		
		HttpConversationManager cm = prepareConversationManager();
		
		if (urlValidationListener != null && !urlValidationListener.isValidURL(fSmpUrl)) {
			writeLog(ClientLogLevel.ERROR, "Can not deregister. URL is not permitted!");
			lcListener.deregistrationFinished(false);
			return;
		}
		
		try {
			
			IHttpConversation httpCon = cm.create(new URL(fSmpUrl));
			// Sends the DELETE with no body; only the security-config header is added.
			httpCon.setMethod(HttpMethod.DELETE);
			
			httpCon.setRequestListener(new IRequestListener() {
				
				@Override
				public Object onRequestHeaderSending(ISendEvent event) {
					Map<String, String> headers = event.getRequestHeaders();
					
					// Include the Application Security config, if available
					if (lgcCtx.getSecurtityConfig() != null) {
						headers.put("X-SUP-SC", lgcCtx.getSecurtityConfig());
					}
					
					return null;
				}
				
				@Override
				public Object onRequestBodySending(ITransmitEvent event) throws IOException {
					return null;
				}
			});
			
			httpCon.setResponseListener(new IResponseListener() {
				
				@Override
				public void onResponseReceived(IReceiveEvent event) throws IOException {
					
					int statusCode = event.getResponseStatusCode();
					
					writeLog(ClientLogLevel.INFO, "Response status code: " + statusCode);
					
					if (callListeners) {
						// Only 200 counts as success; any other status, such as 204 or 404,
						// reports false.
						if (statusCode == 200) {
							lcListener.deregistrationFinished(true);
						} else {
							writeLog(ClientLogLevel.INFO, "Deregistration was unsuccessful");
							lcListener.deregistrationFinished(false);
						}
					}
					
				}
			});
			
			httpCon.setFlowListener(new EmptyFlowListener() {
				
				@Override
				public void onMaximumRestartsReached(ICancellationEvent event) {
					lcListener.deregistrationFinished(false);
				}
				
				@Override
				public void onCommunicationError(IOException exception) {
					lcListener.deregistrationFinished(false);
				}
				
				@Override
				public void onCancellationByResponseFilter(ICancellationEvent event) {
					lcListener.deregistrationFinished(false);
				}
			});
			
			httpCon.start();
			
		} catch (MalformedURLException e) {
			writeLog(ClientLogLevel.ERROR, "Registration URL has an invalid format.");
			// This path reports through registrationFinished rather than deregistrationFinished.
			GenericErrorOutcome res = new GenericErrorOutcome("Registration URL has an invalid format.", 0, 0);
			LogonCoreHelper.registrationFinished(lcListener, res);
		}
	}

	private Uri.Builder getUriBuilderWithBaseUrl() throws LogonCoreException {
		
		Uri.Builder uriBuilder = new Uri.Builder();
		
		// Try to determine protocol
		if (lgcCtx.isHttps()) {
			uriBuilder.scheme(HTTPS);
		} else {
			uriBuilder.scheme(HTTP);
		}
		
		String host = lgcCtx.getHost();
		
		if (host == null) {
			throw new LogonCoreException("SMPBaseUrl", "Failed to assemble base URL, host can't be obtained.");
		}
		
		int port = lgcCtx.getPort();
		
		// A port of 0 means no port in the authority: host H and port 8080 give "H:8080", port 0
		// gives "H".
		uriBuilder.encodedAuthority(port != 0 ? host + COLON + port : host);
		
		String path = lgcCtx.getResourcePath();
		
		if (path != null && path.length() > 0) {
			// Leading slashes are stripped because appendEncodedPath adds its own separator;
			// "/mobile" becomes the segment "mobile".
			uriBuilder.appendEncodedPath(path.replaceAll("^/+", ""));
		}
		
		String farmId = lgcCtx.getFarmId();
		
		// An empty farm id or the literal "0" adds no path segment.
		if (farmId != null && farmId.length() > 0 && !farmId.equals("0")) {
			uriBuilder.appendEncodedPath(farmId.replaceAll("^/+", ""));
		}
		
		return uriBuilder;
	}
	
	private Uri.Builder getUriBuilderWithSMPAppUrl() throws LogonCoreException {
		Uri.Builder uriBuilder = getUriBuilderWithBaseUrl(); 
		
		// Maps the version to its odata/applications path; V4 and any version not listed here fall
		// to the v4 suffix.
		if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V1) {
			uriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V1);
		} else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V2) {
			uriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V2);
		} else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V3) {
			uriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V3);
		} else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.LATEST) {
			uriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_LATEST);
		} else {
			uriBuilder.appendEncodedPath(SMPSERVER_URL_SUFFIX_V4);
		}
		
		// The application id comes from the context, not from the appId field passed to the
		// constructor.
		uriBuilder.appendEncodedPath(lgcCtx.getAppId());
		
		return uriBuilder;
	}
	
	String generateSMPServiceVersionURL() throws LogonCoreException {
		
		Uri.Builder uriBuilder = getUriBuilderWithBaseUrl();
		
		uriBuilder.appendEncodedPath(SMPSERVER_URL_SERVICE_VERSION_SUFFIX);
		
		String smpServiceVersionUrl = uriBuilder.toString();
		
		return smpServiceVersionUrl;
	}
	
	/**
	 * Base URL plus application id with no odata/applications version segment.
	 */
	String generateSMPBaseURL() throws LogonCoreException {
		
		Uri.Builder uriBuilder = getUriBuilderWithBaseUrl();
		uriBuilder.appendEncodedPath(lgcCtx.getAppId());
		
		String smpAppUrl = uriBuilder.toString();
		
		return smpAppUrl;
	}
	
	String generateSMPAppURL() throws LogonCoreException {
		
		Uri.Builder uriBuilder = getUriBuilderWithSMPAppUrl();
		
		// build() is called here, whereas the versions and base URL methods call toString on the
		// builder directly.
		String smpAppUrl = uriBuilder.build().toString();
		
		writeLog(ClientLogLevel.INFO, "Application URL: " + smpAppUrl);
		
		return smpAppUrl;
	}
	
	String generateSMPConnectionURL(boolean needConnectionId) throws LogonCoreException {
		
	   Uri.Builder uriBuilder = getUriBuilderWithSMPAppUrl();
	   
	   String connId = null;
	   
	   if (needConnectionId) {
		   // Prefers the id from downloaded settings and falls back to the one stored in the
		   // context.
		   if (getApplicationSettings() != null) {
			   connId = getApplicationSettings().getApplicationConnectionId();
		   } else {
			   connId = lgcCtx.getConnId();
		   }
		   
		   if (connId != null) {
			   uriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_SUFFIX_WITH_ID.replaceAll("REPLACE_ME", connId));
		   }
	   } else {
		   // The collection URL used for POST; V2, V3 and V4 add an expand query for the
		   // feature-vector data, V1 and LATEST add none.
		   uriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_SUFFIX);
		   
		   if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V2) {
			   uriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V2);
		   } else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V3) {
			   uriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V3);
		   } else if (getServiceRegistrationVersionToUse() == SERVICE_REGISTRATION_VERSION.V4) {
			   uriBuilder.appendEncodedPath(SMPSERVER_URL_CONNECTION_EXPAND_SUFFIX_V4);
		   }
	   }
	   
	   String smpConnectionUrl = uriBuilder.build().toString();
	   
	   writeLog(ClientLogLevel.INFO, "Registration URL: " + smpConnectionUrl);
	   
	   return smpConnectionUrl;
	}
	
	HttpConversationManager prepareConversationManager() throws LogonCoreException {
		
		// Copied so filters and key managers added below do not change the shared LogonCore
		// manager.
		HttpConversationManager cm = lgCore.getLogonCoreConversationManager().copy();
		
        // An externally configured manager is used as is: no certificate download, client
        // certificate or auth flows are added.
        if (lgCore.isConvMngrConfiguredFromOutside()) {
        	return cm;
        }
		      
		if (LogonCore.UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
			// Runs before the client-certificate map is read, so a certificate downloaded here can
			// be picked up just below.
			regMan.downloadCert(ctx, lgcCtx);
		}

		// Keyed by the constructor's appId; a null map means the request goes out without a client
		// certificate.
		Map<String, Object> cci = LogonCore.getClientCertInfoMap(appId);

		if (cci != null) {
			X509Certificate x509 = (X509Certificate)cci.get("x509");
			PrivateKey pkey = (PrivateKey)cci.get("pkey");

			cm.addKeyManager(new RegistrationManager.MyX509KeyManager("MAF_LOGON", pkey, x509));
		}

        final CommonAuthFlowsConfigurator authFlowsConfig = new CommonAuthFlowsConfigurator(ctx);

        // Basic-auth and OTP support are added only when the copy does not already have them, so
        // settings from the shared manager are kept.
        if(!cm.hasRequestFilter(FilterDescriptors.BASIC_AUTH_RESPF)) {
        	authFlowsConfig.supportBasicAuthUsing(new LogonCore.LogonCoreUserNamePasswordProvider(lgcCtx, smpLogger));
        }
        
        if(!cm.hasResponseFilter(FilterDescriptors.OTP_RESPF)) {
        	authFlowsConfig.supportOTPUsing(new LogonCore.LogonCoreOTPProvider());
        }
        
        authFlowsConfig.configure(cm);

		return cm;
	}
	
	@Override
	public void deregister(LogonCoreContext lgcCtx) {
		
		this.lgcCtx = lgcCtx;
		
		try {
			// Passes true so the DELETE response itself drives deregistrationFinished.
			doSMPUnregistration(true);
		} catch (LogonCoreException e) {
			writeLog(ClientLogLevel.ERROR, e.getLocalizedMessage());
			lcListener.deregistrationFinished(false);
		}
		
	}
	
	@Override
	public LogonCore.Channel getChannelId() {
		return LogonCore.Channel.REST;
	}

	@Override
	@Deprecated
	public void updateAppSettings(LogonCoreContext lgc, HashMap<String, String>reservedParams) {
	}
	
	@Override
	@Deprecated
	public void updateAppSettings(LogonCoreContext lgc) {
		// Runs the same download as downloadAppSettings.
		downloadAppSettings(lgc);
	}
	
	@Override
	public void downloadAppSettings(LogonCoreContext lgc) {
		
		this.lgcCtx = lgc;
		
		try {
			
			// Requires smpAppSettings to be set, by a 201 registration or setApplicationSettings,
			// before this is called.
			smpAppSettings.setListener(new IAppSettingsDownloadListener() {
				
				@Override
				public void appSettingsDownloadFinished() {
					try {
						// Unlike registration, a failure here is only logged and no listener is
						// informed.
						lgcCtx.setConnId(smpAppSettings.getApplicationConnectionId());
						lgcCtx.setConfPropMap(smpAppSettings.generateSimpleSettings());
						lgcCtx.setAppEndPointUrl(smpAppSettings.getApplicationEndPointURL().toString());
					} catch (Exception e) {
						writeLog(ClientLogLevel.INFO, "Could not download latest settings");
					}
				}
				
				@Override
				public void appSettingsDownloadFailed() {
					writeLog(ClientLogLevel.INFO, "Could not download latest settings");
				}
			});
		
			smpAppSettings.downloadAppSettings();
			
		} catch (LogonCoreException e) {
			writeLog(ClientLogLevel.ERROR, "Could not download app settings " + e.getMessage());
		}
	}

	private SERVICE_REGISTRATION_VERSION getServiceRegistrationVersionToUse() {
		
		// Settings already downloaded fix the version; otherwise a non-DEFAULT context version
		// wins, and only DEFAULT lets the fallback flags decide.
		if (smpAppSettings == null) {
			SERVICE_REGISTRATION_VERSION serviceVersionForRegistration = lgcCtx.getServiceVersionForRegistration();

			if (serviceVersionForRegistration == SERVICE_REGISTRATION_VERSION.DEFAULT) {
		
				// The lowest fallback flag is checked first, so after three 404s v1 is chosen even
				// though the v2 and v3 flags are also set.
				if (fallbackSettingsVersionToV1) {
					writeLog(ClientLogLevel.DEBUG, "settings version: v1");
					return SERVICE_REGISTRATION_VERSION.V1;
				} else if (fallbackSettingsVersionToV2) {
					writeLog(ClientLogLevel.DEBUG, "settings version: v2");
					return SERVICE_REGISTRATION_VERSION.V2;
				} else if (fallbackSettingsVersionToV3) {
					writeLog(ClientLogLevel.DEBUG, "settings version: v3");
					return SERVICE_REGISTRATION_VERSION.V3;
				} else {
					writeLog(ClientLogLevel.DEBUG, "settings version: v4");
					return SERVICE_REGISTRATION_VERSION.V4; // v4 default
				}
			} else {
				// Marks the version as forced, which stops register from querying the server and
				// stops the 404 fallback chain.
				forceRegistrationServiceVersion = true;
				return serviceVersionForRegistration;
			}
			
		} else {
			return smpAppSettings.serviceVersionForRegistration;
		}
	}
	
	@Override
	public AppSettings getApplicationSettings() {
		return smpAppSettings;
	}
	
	@Override
	public void setApplicationSettings(AppSettings appSet) {
		smpAppSettings = appSet;
	}
	
	/**
	 * Drops cookies named X-SMP-APPCID or X-SUP-APPCID so the server does not see a stale
	 * connection id; nothing happens when no default CookieHandler is installed.
	 */
	private void cleanUpCookies(URI smpUrl){
		
		CookieHandler cookieHandler = CookieHandler.getDefault();
		if (cookieHandler != null) {
			// Assumes the default handler is a CookieManager.
			CookieStore cookieStore = ((CookieManager)cookieHandler).getCookieStore();
			if (cookieStore != null) {
				try {
					List<URI> uris = cookieStore.getURIs();
					if (uris != null) {
						for (URI uri : uris) {
							List<HttpCookie> cookies = cookieStore.get(uri);
							if (cookies != null) {
								for (HttpCookie cookie: cookies ) {
									// Names are compared without regard to case, and only matching
									// cookies are removed.
									if ((cookie.getName().equalsIgnoreCase("X-SMP-APPCID")) || 
											(cookie.getName().equalsIgnoreCase("X-SUP-APPCID"))) {
										cookieStore.remove(uri, cookie);
									}
								}
							}
						}
					}
				} catch (UnsupportedOperationException e) {
					// Stores that cannot list their URIs are checked only for smpUrl, with
					// exact-case names, and a single match clears every cookie in the store.
					writeLog(ClientLogLevel.DEBUG, "Check cookie store for session cookie.");
					List<HttpCookie> cookies = cookieStore.get(smpUrl);
					for (HttpCookie cookie : cookies){
						String cookieName = cookie.getName();
						
						if ("X-SMP-APPCID".equals(cookieName)|| ("X-SUP-APPCID".equals(cookieName))) {
							writeLog(ClientLogLevel.DEBUG, "Session cookie exists in cookie store. Delete all cookies.");
							cookieStore.removeAll();
							writeLog(ClientLogLevel.DEBUG, "All cookies cleared");
						}
					}
				}
			}
		}
	}
	
	private void writeLog(ClientLogLevel loglevel, String msg) {
		
		// Without supportability every message goes to the error log whatever its level; the level
		// is only honoured by the supportability logger.
		if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.e(LOG_TAG, msg);
		} else {
			smpLogger.log(loglevel, msg);
		}
	}
	
	private DataVault.DVPasswordPolicy getPasswordPolicy() {
		// Each listed property is expected to exist in the settings; integer values left null keep
		// the policy's defaults.
		DataVault.DVPasswordPolicy pp = new DataVault.DVPasswordPolicy();
		
		Integer expiresInNDays = (Integer) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyExpiresInNDays")).getValue();
		if (expiresInNDays != null) pp.setExpirationDays(expiresInNDays.intValue());
		
		Boolean digitRequired = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyDigitRequired")).getValue();
		pp.setHasDigits(digitRequired);
		
		Boolean lowerRequired = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyLowerRequired")).getValue();
		pp.setHasLower(lowerRequired);
		
		Boolean specialRequired = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicySpecialRequired")).getValue();
		pp.setHasSpecial(specialRequired);
		
		Boolean upperRequired = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyUpperRequired")).getValue();
		pp.setHasUpper(upperRequired);
		
		Boolean defaultPasswordAllowed = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyDefaultPasswordAllowed")).getValue();
		pp.setIsDefaultPasswordAllowed(defaultPasswordAllowed);
		
		Integer lockTimeout = (Integer) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyLockTimeout")).getValue();
		if (lockTimeout != null) pp.setLockTimeout(lockTimeout.intValue());
		
		Integer minLength = (Integer) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyMinLength")).getValue();
		if (minLength != null) pp.setMinLength(minLength.intValue());
		
		Integer minUniqueChars = (Integer) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyMinUniqueChars")).getValue();
		if (minUniqueChars != null) pp.setMinUniqueChars(minUniqueChars.intValue());
		
		Integer retryLimit = (Integer) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyRetryLimit")).getValue();
		if (retryLimit != null) pp.setRetryLimit(retryLimit.intValue());
		
		// Fingerprint is the only property whose presence is checked before it is read, so
		// settings without it still produce a policy.
		if (smpAppSettings.getSettingProperties().get("PasswordPolicyFingerprintEnabled") != null) {
			Boolean fingerprintEnabled = (Boolean) ((AppSettingsReadOnlyProperty)smpAppSettings.getSettingProperties().get("PasswordPolicyFingerprintEnabled")).getValue();
			if (fingerprintEnabled != null) pp.setFingerprintEnabled(fingerprintEnabled.booleanValue());
		}  
		
		return pp;
	}

	@Override
	public boolean isUserRegistered() {
		// Returns false regardless of registration state.
		return false;
	}
}
