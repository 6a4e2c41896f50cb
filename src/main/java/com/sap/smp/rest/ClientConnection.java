package com.sap.smp.rest;

import android.content.Context;
import android.util.Log;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.coreservices.ComponentVersion;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;

/**
 * <p>The ClientConnection class holds the connection settings (application ID, domain,
 * security configuration, server host) and executes core service requests synchronously
 * through a RequestManager.</p>
 * @deprecated
 */
@Deprecated
public class ClientConnection implements INetListener {

	private RequestManager defaultRequestManager;

	private SMPException smpException = null;
	private SMPException tempException = null;
	private String m_applicationID = "";
	private String m_domain = "";
	private String m_SecurityConfig = "";
	private static final String EMPTY = "";
	private String serverHost = "";
	private String m_AppconnID = "";
	private final Object lockObject = new Object();
	private boolean requestCompleted; // guarded by lockObject

	private boolean isBTXUpload; // set while a BTX upload is running

	private ILogger defaultLogger;
	private ClientLogger smpLogger;
	public static final String LOGGER_ID = "com.sap.smp.coreservices";

	/**
	 * This constructor creates a new ClientConnection object with the parameters provided.
	 * @param context - The {@link android.content.Context} in which this ClientConnection is being run.
	 * @param appID - String The application identifier that identifies the client application.
	 *
	 * @param Domain - String The domain in which the client application is installed.
	 * @param securityConfig - String The security configuration.
	 *
	 * @param requestManager - The RequestManager object that will be used by the ClientConnection object.
	 *
	 */
	public ClientConnection(Context context, String appID, String Domain, String securityConfig, RequestManager requestManager) {
		// Falls back to the Android log when the version info could not be logged otherwise
		boolean logged = false;
		// The finally block makes sure the component version is always written somewhere. If
		// neither logger is enabled at info level, or a logger call throws, it falls back to the
		// Android log.
		try {
			if (!CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) { // old Logger library

				if (requestManager != null) {
					defaultLogger = requestManager.getLogger();
					// With the old Logger library, version info is written only when the level is
					// 4 or lower. Otherwise the finally block logs it to the Android log.
					if (defaultLogger.canLog() && defaultLogger.getLogLevel() <= ILogger.INFO) {
						defaultLogger.i("SMP_REST", ComponentVersion.getAllInfo());
						logged = true;
					}
				}
			} else {
				smpLogger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
				if (ClientLogLevel.INFO.isEnabled(smpLogger.getLogLevel())) {
					smpLogger.logInfo(ComponentVersion.getAllInfo());
					logged = true;
				}
			}
		} finally {
			if (!logged) {
				Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
			}
		}
		/* sanity check if requestManager is null */
		if (requestManager == null) {
			// This check runs after the version logging, so the version is logged even when
			// construction fails. In supportability mode smpLogger was already obtained above. In
			// the old mode there is no logger when requestManager is null, so nothing is logged.
			String errorString = "Failed to initialize the ClientConnection, requestManager is null.";
			if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
				smpLogger.logError(errorString);
			} else if (defaultLogger != null) {
				defaultLogger.e("SMP_REST", errorString);
			}
			throw new IllegalArgumentException("The parameter 'requestManager' must not be null.");
		}
		try {
		
			m_applicationID = appID;
			m_domain = Domain;
			m_SecurityConfig = securityConfig;
			defaultRequestManager = requestManager;
			// This forces the socket connection handler on the manager's preferences.
			// performRequest sets it again before every request.
			defaultRequestManager.getPreferences().setStringPreference(
					"CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");
			String infoString = "ClientConnection initialized.";
			if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
				smpLogger.logDebug( infoString );
			} else {
				defaultLogger.v("SMP_REST", infoString);
			}
		} catch (Exception e) {
			String errorString = "Failed to initialize the ClientConnection";
			if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
				smpLogger.logError( errorString , e );
			} else {
				defaultLogger.e("SMP_REST", errorString, e);
			}
		}
	}
	
	/**
	 * Sets the unique identifier for the current device or application connection.
	 * @param appConID - String The unique application connection identifier.
	 */
	public void setApplicationConnectionID(String appConID) {
		m_AppconnID = appConID;
		String infoString = "inside setApplicationConnectionID";
		if (!CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
			defaultLogger.v("SMP_REST", infoString) ;
		} else {
			smpLogger.logDebug(infoString);
		}
		try {
			// Replace the stored X-SUP-APPCID header and clear the cookie
			SUPRoute route = RouteManager.getRoute(serverHost);
			// A null ID removes the header, while an empty string is still sent as the header
			// value. The cookie is always cleared, so the next request carries the new connection
			// ID without a stale session.
			if (m_AppconnID != null) {
				route.setheaders("X-SUP-APPCID", m_AppconnID);
			} else {
				route.removeHeader("X-SUP-APPCID");
			}
			route.removeHeader("Cookie");
		} catch (Exception e) {
			if (!CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
				defaultLogger.w("SMP_REST",
						"Error getting the route instance", e);
			} else {
				smpLogger.logWarning("Error getting the route instance", e);
			}
		}
	}

	/**
	 * Sets the connection profile for the host specified.
	 * @param url The host with an optional port pointing to the SUP server.
	 */
	public void setConnectionProfile(String url) {
		SUPRoute route = RouteManager.getRoute(url);
		if (m_domain != null)
			route.setheaders("X-SUP-Domain", m_domain);
		// Unlike the five-argument overload, an empty connection ID is skipped here.
		if (m_AppconnID != null && !"".equals(m_AppconnID))
			route.setheaders("X-SUP-APPCID", m_AppconnID);

		if (m_SecurityConfig != null)
			route.setheaders("X-SUP-SC", m_SecurityConfig);

		// The url is stored exactly as given and becomes the route key for
		// setApplicationConnectionID and the base of the BTX upload URL.
		serverHost = url;
	}
	
	/**
	 * Sets the connection profile from the connection settings provided.
	 * @param isHttpRequest - Boolean true to use HTTP; false to use HTTPS.
	 *
	 * @param host - String The host name.
	 *
	 * @param port - String An optional port
	 *
	 * @param relayserverURLTemplate - String The Relay Server URL template to be used if the application connects through the Relay Server.
	 *
	 * @param farmID - String The unique farm ID to be used if the application connects through the Relay Server.
	 *
	 */
	public void setConnectionProfile(boolean isHttpRequest, String host,
			String port, String relayserverURLTemplate, String farmID) {

		// Construct the protocol
		String protocol = null;
		if (isHttpRequest)
			protocol = "http://";
		else
			protocol = "https://";

		protocol += host;
		if (port != null && !EMPTY.equals(port) && !"0".equals(port))
			protocol += ":" + port;

		if (relayserverURLTemplate != null && !EMPTY.equals(relayserverURLTemplate))
			protocol += "/" + relayserverURLTemplate;

		if (farmID != null && !EMPTY.equals(farmID) && !farmID.equalsIgnoreCase("0"))
			protocol += "/" + farmID;

		serverHost = protocol;

		SUPRoute route = RouteManager.getRoute(protocol);
		if (m_domain != null)
			route.setheaders("X-SUP-Domain", m_domain);
		// Here an empty connection ID is still set as the header value.
		if (m_AppconnID != null)
			route.setheaders("X-SUP-APPCID", m_AppconnID);

		if (m_SecurityConfig != null)
			route.setheaders("X-SUP-SC", m_SecurityConfig);

	}
	
	/**
	 * Uploads the Business Transaction Extract (btx.xml) to the server.</br>
	 * <b>Note:</b> This BTX upload is not to be used in production. 
	 * @throws SMPException
	 */
	public void uploadTrace() throws SMPException {
		if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
			smpLogger.logError("The 'old' trace library is inactive!");
			throw new IllegalStateException("The 'old' trace library is inactive!");
		}
		// The flag is read by onSuccess and onError. It must be set before performRequest so an
		// error response is recorded as an SMPException.
		isBTXUpload = true;
		BaseRequest req = new BaseRequest();

		StringBuffer sb_ = new StringBuffer();
		sb_.append(getServerHost()).append("/btx/")
		.append(getApplicationID()).append("/");
		req.setRequestUrl(sb_.toString());
		byte[] content = null;
		String boundary = "----MyCustomBTXBoundary";

		try {
			content = getMultipartBTXBody(boundary);

		} catch (Exception e) {
			e.printStackTrace();
			throw new SMPException(SMPException.BTX_UPLOAD_ERROR,"Error uploading E2E trace");
		}

		req.setData(content);

		// Any method other than 1 is marked as a core service request in performRequest.
		req.setRequestMethod(IRequest.REQUEST_METHOD_POST);

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/form-data; boundary="
				+ boundary);
		req.setHeaders(headers);
		performRequest(req);

		// onError stores the failure in a field. It is cleared before rethrowing so the next
		// request starts without a stale error.
		if (getSmpException() != null) {

			tempException = getSmpException();
			setSmpException(null);
			throw new SMPException(tempException.getErrorCode(), tempException.getMessage());

		}

	}

	private static byte[] getMultipartBTXBody(String boundary)  {
		// The multipart body is a single part named "file" with lines ending in CRLF. The closing
		// boundary carries the trailing "--" that ends the body.
		String body = new StringBuffer()
		.append("--")
		.append(boundary)
		.append("\r\n")
		.append("Content-Disposition: form-data; name=\"file\"; filename=\"btx.xml\"\r\n")
		.append("Content-Type: text/plain\r\n").append("\r\n")
		.append(new String(BusTransXmlWriter.getInstance()
				.getTransactionXML(), Charset.forName("UTF-8")))
				.append("\r\n").append("--").append(boundary).append("--\r\n")
				.toString();

		// The transaction XML is decoded and the body re-encoded as UTF-8, so non-ASCII content
		// keeps its bytes.
		return body.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Starts tracing of REST processing for a Business Transaction Extract file (btx.xml).
	 * This is <b>not</b> intended to be used in production.</br>
	 * See {@link #stopTrace()}.
	 */
	public void startTrace() {
		if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
			smpLogger.logError("Tracing can be done just with the 'new'Supportability library!");
			throw new IllegalStateException("Tracing can be done just with the 'new'Supportability library!");
		}
		
		try {
			TraceController.getInstance().setDeviceId(m_AppconnID);
			// The e2e step counter is set on whichever logger family is in use: Logger when a
			// default logger exists, otherwise SDMLogger.
			TraceController.getInstance().startTransactionResult(
					m_applicationID);
			if (defaultLogger != null)
				Logger.e2eStep = 1;
			else
				SDMLogger.e2eStep = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops tracing of REST processing for the Business Transaction Extract file
	 * (btx.xml).  This is not intended for use in production. In order to generate this file, you must have
	 * used the startTrace() method before performing any operations.
	 * See {@link #startTrace()}.
	 * @throws SMPException
	 */
	public void stopTrace() throws SMPException {
		if (CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
			smpLogger.logError("'startTrace' didn't start any tracing, the old tracing library isn't active!");
			throw new IllegalStateException("'startTrace' didn't start any tracing, the old tracing library isn't active!");
		}
		try {
			TraceController.getInstance().stopTransactionResult();
			// A failure to stop is reported as E2E_NOT_STARTED whatever its cause.
			if (defaultLogger != null)
				Logger.e2eStep = 0;
			else
				SDMLogger.e2eStep = 0;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SMPException(
					SMPException.E2E_NOT_STARTED,
					"E2E tracing not started yet.");
		}

	}

	/**
	 * Sets the trace level. Unsupported values fall back to 2697.
	 * @param level  - int The flag that defines the level of tracing.
	 */
	public void setTraceLevel(int level) {
		// Only these four flags are passed through. Any other value is replaced by 2697.
		if (level == 3487 || level == 0 || level == 2697 || level == Integer.MIN_VALUE)
			TraceController.getInstance().setTraceFlag(level);
		else
			TraceController.getInstance().setTraceFlag(2697);
	}

	/**
	 * Makes the request synchronously.
	 * @param request - the {@link IRequest} to be executed synchronously
	 */
	private void performRequest(IRequest request) {
		// This object is the listener, so onSuccess or onError is what releases the wait below.
		request.setListener(this);

		try {
			if (request.getRequestMethod() != IRequest.REQUEST_METHOD_GET)
				request.setCoreServiceRequest(true);

			defaultRequestManager.getPreferences().setStringPreference(
					"CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");
		} catch (PreferencesException e1) {
			e1.printStackTrace();
		}
		synchronized (lockObject) {
			requestCompleted = false;
		}
		defaultRequestManager.makeRequest(request);
		// The calling thread blocks until a callback notifies lockObject. An interrupt ends the
		// wait silently, leaving smpException as the callback last left it.
		synchronized (lockObject) {
			try {
				// Waiting for listener callback (onSuccess, onError)
				while (!requestCompleted) {
					lockObject.wait();
				}
			} catch (InterruptedException e) {

			}
		}
	}

	/* Getter & Setter's */
	protected SDMLogger getLogger() {
		return logger;
	}
	
	protected ILogger getDefaultLogger() {
		return defaultLogger;
	}

	/**
	 * Sets the Logger.
	 * @param logger The logger object for log statements.
	 */
	protected void setLogger(SDMLogger logger) {
		this.logger = logger;
	}
	
	protected void setDefaultLogger(Logger defaultLogger) {
		this.defaultLogger = defaultLogger;
	}

	private SDMLogger logger;

	/**
	 * Gets the application ID assigned to this REST client instance.
	 * @return The application id.
	 */
	public String getApplicationID() {
		return m_applicationID;
	}

	protected void setApplicationID(String applicationID) {
		m_applicationID = applicationID;
	}

	/**
	 * Gets the host connection profile assigned to this REST client instance.
	 * @return The host connection profile.
	 */
	public String getServerHost() {
		return serverHost;
	}

	protected void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	protected String getAppConnID() {
		return m_AppconnID;
	}

	protected void setAppConnID(String appConnID) {
		this.m_AppconnID = appConnID;
	}

	/**
	 * Gets the domain name assigned to this REST client instance. For more information, see <a href="#setDomain">setDomain</a>.
	 * @return The domain name.
	 */
	public String getDomain() {
		return m_domain;
	}
	
	/**
	 * Gets the security configuration name assigned to this REST client instance.  For more information, see <a href="#setSecurityConfig">setSecurityConfig</a>.
	 * @return The security configuration name.
	 */
	public String getSecurityConfig() {
		return m_SecurityConfig;
	}

	protected void setSecurityConfig(String SecurityConfig){
		m_SecurityConfig = SecurityConfig;	
	}
	protected void setDomain(String domain) {
		m_domain = domain;
	}

	protected SMPException getSmpException() {
		return smpException;
	}

	protected void setSmpException(SMPException smpException) {
		this.smpException = smpException;
	}


	@Override
	public void onSuccess(IRequest aRequest, IResponse aResponse) {

		// The flag is cleared only on success. After an error it stays set until a later success.
		if (isBTXUpload) {
			if (!CoreServicesSupportabilitySettings.getInstance().isUsingSupportability()) {
				defaultLogger.i("SMP", "BTX upload successful");
			} else {
				smpLogger.logInfo("BTX upload successful");
			}
			isBTXUpload = false;
		}
		// A success always clears any earlier stored error.
		setSmpException(null);
		synchronized (lockObject) {
			// Waking the waiting thread in onSuccess
			requestCompleted = true;
			lockObject.notify();
		}
	}

	@Override
	public void onError(IRequest aRequest, IResponse aResponse,
			IRequestStateElement aRequestStateElement) {
		String strResponse = null;
		try {
			// Without a response entity a BTX upload records a generic upload error. Outside
			// a BTX upload only an exception while reading the entity is recorded.
			if (aResponse != null && aResponse.getEntity() != null) {
				strResponse = EntityUtils.toString(aResponse.getEntity());

				if (isBTXUpload) {
					// The message combines reason phrase and body, for example "Not Found:
					// <body>", with the HTTP status as error code.
					setSmpException(new SMPException(aResponse.getStatusLine()
							.getStatusCode(), aResponse.getStatusLine()
							.getReasonPhrase() + ": " + strResponse));
				}
			} else if (isBTXUpload) {
				setSmpException(new SMPException(SMPException.BTX_UPLOAD_ERROR, "Error uploading E2E trace"));
			}
		} catch (Exception e) {
			setSmpException(new SMPException(e.getMessage()));
		}
		synchronized (lockObject) {
			// Wake up the waiting thread in onError method
			requestCompleted = true;
			lockObject.notify();
		}
	}

	/**
	 * Gets the request manager assigned to this REST client instance.
	 * @return The request manager instance.
	 */
	public RequestManager getDefaultRequestManager() {
		return defaultRequestManager;
	}

	/**
	 * Sets the request manager for this REST client instance.
	 * @param defaultRequestManager The request manager instance.
	 */
	public void setDefaultRequestManager(RequestManager defaultRequestManager) {
		this.defaultRequestManager = defaultRequestManager;
	}

	public ClientLogger getSMPLogger(){
		return this.smpLogger;
	}
}
