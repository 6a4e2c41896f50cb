/*
 * Runs a worker thread that waits for queued requests, sends each one through a ConnectionFactory
 * and reports the outcome to listeners. run() idles by polling the request manager and then hands
 * queued work to processRequestsFromQueue. makeHttpRequest checks the current request, resolves
 * its URL and calls performRequest, then handles 307 replies and 401/407 challenges.
 * performRequest sets the headers and sends the request. It wraps the reply in a ResponseImpl
 * whose body is read lazily from shared fields, splits 202 multipart batch replies into
 * per-request responses and feeds the optional supportability and business-transaction traces.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.TraceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;

/**
 * Performs the given request in a separate thread and returns the result of the request to the registered listener.
 * All requests are synchronized and on the same thread. So a time out in one request will block the following
 * requests.
 */
final class SocketConnectionHandler extends AbstractConnectionHandler
{
	public static final int HOST = 1;
	public static final int PATH = 2;
	public static final int SSL = 3;
	/**
	 * Handles the actual connection communication.
	 */
	protected ConnectionFactory mConnectionFactory;
	private static final String SPC = " ";
	protected boolean isStarted = false;
	/**
	 * Counts constructed handlers across the class. Each constructor increments it and puts the
	 * new value in the thread name, so the first handler is named "SocketConnectionHandler #1".
	 */
	protected static int instanceNr = 0;
	/**
	 * Set to true by performRequest when a response carries a WWW-Authenticate header whose value
	 * is not "Captcha". makeHttpRequest reads it on a 401 or 407 to decide whether to build a
	 * challenge for the authentication listener.
	 */
	boolean sendAuthenticaFailed = false;
	/**
	 * Realm taken from the last double-quoted value in the WWW-Authenticate header. It carries the
	 * value from performRequest to the 401/407 handling in makeHttpRequest.
	 */
	String m_realm;
	/**
	 * Scheme name: the text before the first space of the WWW-Authenticate value, e.g. "Basic" for
	 * a value of Basic realm="x".
	 */
	String m_schemaName = "";
	/**
	 * Entity length of the latest response as a decimal string, or "0" when the response had no
	 * entity. The anonymous entity parses it on every getContentLength call, and supportability
	 * reads it as the received byte count.
	 */
	String content_length = null;
	/**
	 * Reason phrase of the latest response. Its length decides how many leading body bytes the
	 * response entity inspects in getContent.
	 */
	String reasonPhrase = null;	
	/**
	 * Body stream of the latest response, read lazily by the anonymous entity's getContent.
	 * Because this is a field, the entity reads whatever stream the most recent performRequest
	 * stored, so a body must be consumed before this handler sends another request.
	 */
	InputStream is1 = null;
    /**
     * Cancellation flag. finishCurrentRequest() sets it and each makeHttpRequest clears it at the
     * start. It is checked by the send loop and again in performRequest after the reply arrives.
     */
    private boolean finishCurrentRequest = false;
    /**
     * When true, run() counts idle polls and lets the thread end after a long idle spell. When
     * false, the thread waits for work indefinitely.
     */
    private boolean mLetThreadTimeOut;
	private java.util.Timer mTimer;
	/**
	 * Sub-requests of the current batch in order, with changeset lists flattened. The n-th
	 * application/http part of a 202 reply is matched to element n.
	 */
	ArrayList<IRequest> requestList;
	/**
	 * Index of the next batch sub-request to pair with a parsed part, reset to 0 for each 202
	 * reply. run() declares a separate local variable of the same name.
	 */
	int counter ;	
	/**
	 * Prepares the Connection Handler for synchronized requests.
	 * @param requestManager The RequestManager instance to get the requests from.
	 * @param aLogger The Logger to use for logging the requests.
	 * @param aPreferences The Client Preferences of the user.
	 */
	public SocketConnectionHandler(IRequestManager requestManager, ILogger aLogger, IPreferences aPreferences, Boolean isModifyingRequestQueue)
	{
		super(requestManager, aLogger, aPreferences);
		instanceNr++;
		// Each handler owns its own ConnectionFactory. It holds the headers set for the current
		// request, and terminate() closes it.
		mConnectionFactory = new ConnectionFactory(aLogger, requestManager, aPreferences);
		this.setName("SocketConnectionHandler #" + instanceNr);
		StringBuilder startMessage = new StringBuilder("Starting SocketConnectionHandler instance #");
		startMessage.append(instanceNr);
		startMessage.append(" with RequestManager:");
		startMessage.append(requestManager.toString());
		startMessage.append(" Logger:");
		startMessage.append(aLogger.getClass().getName());
		startMessage.append(" Preferences:");
		startMessage.append(aPreferences == null?"null!":aPreferences.toString());
		// The start message goes either to mLogger, only at DEBUG level or finer, or to
		// clientLogger when supportability is on. Most log calls in this class pick their sink the
		// same way.
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
		if(mLogger.getLogLevel() <= ILogger.DEBUG)
			mLogger.d("Connectivity", startMessage.toString());
		}
		else
		{
			clientLogger.logDebug(startMessage.toString());
		}
	    // Passed to every hasRequests call in run(), so the queue check uses the same flag for the
	    // thread's whole life.
	    this.isModifyingRequestQueue = isModifyingRequestQueue;                 
	}

	public void run()
	{
		// Marks the handler as live for performRequest, which returns a default state without
		// sending while this is false. terminate() clears it again.
		isStarted = true;
		while(true)
		{
			// Idle-poll count for this pass. Each poll sleeps 200 ms and only counts when
			// mLetThreadTimeOut is set, so reaching 900 takes 900 × 200 ms = 180 s, three minutes
			// with no queued request.
			int counter = 0;
			while(!mRequestManager.hasRequests(isModifyingRequestQueue) && !mStop && (counter<900))
			{
				try
				{
                    sleep(200);
					if(mLetThreadTimeOut)
						counter++;
				}
				catch (InterruptedException e)
				{
					// An interruption is only logged and polling goes on, so interrupting the
					// thread does not end it; only mStop or the idle timeout does.
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
					mLogger.e("Connectivity", "Socket connection thread InterruptedException", e);
					}
					else
					{
						clientLogger.logError("Socket connection thread InterruptedException", e);
					}
				}
			}
			// A stop request wins over waiting work; any pending requests stay in the queue.
			if(mStop)
				return;
			// The timeout exit rechecks the queue, so a request that arrived during the last poll
			// is still served.
			if(mLetThreadTimeOut && (counter >= 900) && !mRequestManager.hasRequests(isModifyingRequestQueue))
				return;
			// Drains the queue and checks mStop before each request, so terminate() takes effect
			// between requests. Afterwards the outer loop returns to idle polling with a fresh
			// count.
			while(mRequestManager.hasRequests(isModifyingRequestQueue))
			{
				if(mStop)
					return;
				processRequestsFromQueue();
			}
		}
	}

	/**
	 * Performs the request.
	 */
	@Override
	public synchronized int makeHttpRequest()
	{
		// The early rejections below, for a null request, a missing listener or a null URL, return
		// 64001 and only log; no listener is called.
		if(mRequest == null)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Request is null!");
			}
			else
			{
				clientLogger.logError("Request is null!");
			}
			return 64001;
		}

		// Core service requests always pass this check. Any other request needs a listener: its
		// own when online, its own for an offline GET, and the request manager's for any other
		// offline method. Example: an offline POST with no listener of its own passes if the
		// manager has one.
		if((mRequest.getListener() == null && (!RequestManager.isOffline() && !mRequest.isCoreServiceRequest())) 
				|| (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequestManager.getListener() == null && mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET)
				|| (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getListener() == null && mRequest.getRequestMethod() == IRequest.REQUEST_METHOD_GET))
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Request has no listener set!");
			}
			else
			{
				clientLogger.logError("Request has no listener set!");
			}
			return 64001;
		}if((mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET) && RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (this.mRequestManager.getListener() != null)){
				this.mRequest.setListener(this.mRequestManager.getListener());
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.e("Connectivity", "Listener set for the request.");
				}
				else
				{
					clientLogger.logError("Listener set for the request.");
				}
			}
		long startTime = 0;
		// startTime is only taken at PERFORMANCE level, and the matching timing log at the end is
		// written only at that level too.
		if(mLogger.getLogLevel() == ILogger.PERFORMANCE)
			startTime = System.currentTimeMillis();

		// Clears any cancellation left over from the previous request, so a finishCurrentRequest()
		// call from now on applies to this one.
		finishCurrentRequest = false;
		String urlused = mRequest.getRequestUrl();

		if (urlused == null)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Request url is null!");
			}
			else
			{
				clientLogger.logError("Request url is null!");
			}
			return 64001;
		}

		// The backend language is added before processUrl runs. requestedPath is also the key used
		// later to look up the route that receives the authentication headers.
		String requestedPath = processUrl(addBackendLanguageToUrl(urlused));

		if(mLogger.getLogLevel() <= ILogger.DEBUG)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.d("Connectivity", "Request URL:" + requestedPath);
			}
			else
			{
				clientLogger.logDebug("Request URL:" + requestedPath);
			}
		}
		IRequestStateElement currentState = null;
		int status = 0;
		int replayCount = 0;

		// The loop body runs at most once, because it either breaks or raises replayCount to 1. If
		// a cancellation lands between the reset above and this check, the body is skipped, status
		// stays 0 and currentState stays null.
		while (!finishCurrentRequest && replayCount < 1)
		{			
			if(requestedPath.startsWith("HTTPS")){
				String newURL = (new StringBuilder().append("https").append(requestedPath.substring(5,requestedPath.length()))).toString();

				requestedPath = newURL;
			}

			// performRequest itself reports 200, 201, 202 and 204 to the listener, so this method
			// adds callbacks only for errors and for 304.
			currentState = performRequest(requestedPath);
			status = currentState.getHttpStatusCode();
			if (mLogger.getLogLevel() <= ILogger.DEBUG)
			{
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.d("Connectivity", "Request status:" + status);
				}
				else
				{
					clientLogger.logDebug("Request status:" + status);
				}
			}

			// A 307 is handled once: the request is sent again to requestedPath and the second
			// answer replaces the first. A second 307 is not resent.
			if(status == 307)
			{
				try
				{
					// A relative path is made absolute with the base URL's protocol and host
					// before processUrl runs again. substring(0, 5) throws for a base URL shorter
					// than five characters, which lands in the catch below.
					if(requestedPath.startsWith("/"))
					{
						String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
						String protocol = "http://";
						if(baseUrl.substring(0, 5).equalsIgnoreCase("https"))
							protocol = "https://";
						requestedPath = protocol + getHost(baseUrl) + requestedPath;
					}
					requestedPath = processUrl(requestedPath);
					currentState = performRequest(requestedPath);
					status = currentState.getHttpStatusCode();
				}
				catch (Exception e)
				{
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
					mLogger.e("Connectivity", "Error", e);
					}
					else
					{
						clientLogger.logError("Error", e);
					}
					// Any failure while resending gives a state with code 3 that wraps the
					// exception. Online, the listener gets onError and 64001 is returned. Offline,
					// the listener is told too, the handler is stopped with terminate() and -999
					// is returned.
					RequestStateElement errorState = new RequestStateElement(3, e);
					if(!RequestManager.isOffline())
					{
						mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), errorState);
						return 64001;
					}
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
					mLogger.d("Connectivity", " No network connectivity. Terminiating the request execution temporarily.");
					}
					else
					{
						clientLogger.logDebug(" No network connectivity. Terminiating the request execution temporarily.");
					}
					mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), errorState);
					terminate();
					return -999;
				}
			}
			// The answer, for a 307 the answer to its follow-up request, is reported here.
			{
				// Offline non-core writes that end in a network error return -999 here without any
				// listener callback.
				if((RequestManager.isOffline() && !mRequest.isCoreServiceRequest()) && (currentState.getErrorCode() == IRequestStateElement.NETWORK_ERROR) && (mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET))
				{
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
					mLogger.d("Connectivity", " Network error. Terminiating the request execution temporarily." );
					}
					else
					{
						clientLogger.logDebug(" Network error. Terminiating the request execution temporarily.");
					}
					// The handler goes on: the requests queued behind this one are marked for later too.
					return -999;
				}
				// Authentication errors are left to the 401/407 branches below, which choose
				// between retry, onError and termination.
				if(currentState.getErrorCode() != IRequestStateElement.NO_ERROR && currentState.getErrorCode() != IRequestStateElement.AUTHENTICATION_ERROR)
				{
				mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), currentState);
				}
				else if(currentState.getErrorCode() == IRequestStateElement.NO_ERROR && currentState.getHttpStatusCode() == 304)
				{
					mRequest.getListener().onSuccess(mRequest, (IResponse)currentState.getHttpResponse());
				}
				// codeArray comes from the base class. Whether or not the status is in it, the
				// loop ends here, because replayCount can only reach 1.
				if(containsCode(status, codeArray))
				{
					break;
				}
				else
					replayCount++;
			}
		}

		// A 401 always returns 2561. If a challenge was recorded, the route for requestedPath gets
		// realm and schema headers and the authentication listener is asked for a credential. A
		// credential leads to processChallenge and a recursive makeHttpRequest, whose result is
		// not passed on; a null credential ends with no listener call. With no authentication
		// listener, or no recorded challenge, the request manager is stopped and onError is
		// reported.
		if (status == 401)
		{
			if (sendAuthenticaFailed) {

				HttpChannelListeners.Authenticationschema currentSchema = new HttpChannelListeners.Authenticationschema();
				currentSchema.realm = m_realm;
				currentSchema.schemaName = m_schemaName;
				SUPRoute route = null;
				route = RouteManager.getRoute(requestedPath);

				route.setheaders("realm", m_realm);
				route.setheaders("schema", m_schemaName);

				if(RequestManager.authenticationListener != null)
				{

					HttpChannelListeners.ICredential crendential = RequestManager.authenticationListener
							.OnAuthenticationFailed(currentSchema, currentState.getHttpResponse());
					if (crendential != null) {
						currentSchema.processChallenge(crendential,mRequest);

						// The retry runs on the same thread while the lock is held, which works
						// because synchronized locks are reentrant. Each further 401 answered with
						// a credential nests another call.
						makeHttpRequest();
					}
				}

				else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), currentState);
				}
			}
			else
			{
				mRequestManager.terminate();
				mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), currentState);
			}
			return 2561;
		}
		else
			if (status == 407)
			{
				// A 407 is handled like a 401, except that a returned credential is only applied
				// to the request with processChallenge. Nothing is resent here, and 64001 is
				// returned in every case.
				if (sendAuthenticaFailed) {

					HttpChannelListeners.Authenticationschema currentSchema = new HttpChannelListeners.Authenticationschema();
					currentSchema.realm = m_realm;
					currentSchema.schemaName = m_schemaName;
					SUPRoute route = null;
					route = RouteManager.getRoute(requestedPath);

					route.setheaders("realm", m_realm);
					route.setheaders("schema", m_schemaName);

					if(RequestManager.authenticationListener != null)
					{
						HttpChannelListeners.ICredential crendential = RequestManager.authenticationListener
								.OnAuthenticationFailed(currentSchema, currentState.getHttpResponse());

						if (crendential != null) {
							currentSchema.processChallenge(crendential,mRequest);
						}
					}
					else
					{
						mRequestManager.terminate();
						mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), currentState);
					}
				}
				else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (IResponse)currentState.getHttpResponse(), currentState);
				}
				return 64001;
			}

		// Reached for every status other than 401 and 407, including errors already reported
		// above, so 64000 on its own does not mean success.
		if(mLogger.getLogLevel() == ILogger.PERFORMANCE)
		{
			long timeTaken = System.currentTimeMillis() - startTime;
			mLogger.p("Connectivity", "SocketConnectionHandler.makeHttpRequest() was done in " + timeTaken + "ms");
		}
		return 64000;
	}

	/**
	 * Linear search over the array; an empty array gives false.
	 */
	private boolean containsCode(int statusCode, int[] expectedStatus)
	{
		for (int i = 0; i < expectedStatus.length; i++)
		{
			if (statusCode == expectedStatus[i])
				return true;
		}

		return false;
	}

	/**
	 * Sends one HTTP exchange and turns it into a state element. Failures while sending and
	 * reading become states instead of exceptions. Successful 200, 201, 202 and 204 replies reach
	 * the listener from here through sendOnSuccess.
	 */
	private synchronized IRequestStateElement performRequest(String p_path)
	{
		//Start tracking the request using supportability.
		String path = p_path;
		boolean usingSupportability = RequestSupportabilitySettings.getInstance().isUsingSupportability();
		E2ETraceRequest supportabilityRequestObject = null;
		E2ETrace supportabilityE2ETrace = null;
		TraceInfo traceInfo = null;
		// traceInfo from the started trace request is passed to every clientLogger call in this
		// method, linking those log lines to this exchange.
		if(usingSupportability)
		{
			supportabilityE2ETrace = Supportability.getInstance().getE2ETrace();
			if(supportabilityE2ETrace != null)
			{
				supportabilityRequestObject = supportabilityE2ETrace.startRequest();
				if(supportabilityRequestObject != null)
				{				
					traceInfo = supportabilityRequestObject.getTraceInfo();			
				}
			}
		}
		// A handler that was never started, or was terminated, answers with a default state and
		// sends nothing.
		if (!isStarted)
		{
			return new RequestStateElement();
		}

		long startTime = 0;


		if(mLogger.getLogLevel() == ILogger.PERFORMANCE)
			startTime = System.currentTimeMillis();

		// Clears headers left from the previous exchange, so only the ones set below are sent.
		mConnectionFactory.clearHeaders();

		if (path.startsWith("/"))
		{
			String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
			if (mLogger.getLogLevel() <= ILogger.DEBUG)
			{
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.d("Connectivity", "BaseURL:" + baseUrl);
				}
				else
				{
					clientLogger.logDebug("BaseURL:" + baseUrl, traceInfo);
				}
			}
			String protocol = "http://";

			if (baseUrl == null)
			{
				return new RequestStateElement(5);
			}
			if (baseUrl.regionMatches(true, 0, "https", 0, 5))
				protocol = "https://";

			path = protocol + getHost(baseUrl) + path;
		}

		try
		{	
			// An unsupported method gives state 1 carrying the exception, before any header is
			// set.
			mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());

		}
		catch (Exception ex)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Error in setting request method!", ex);
			}
			else
			{
				clientLogger.logError("Error in setting request method!", ex, traceInfo);
			}
			return new RequestStateElement(1, ex);
		}

		mConnectionFactory.setConnectionHeader("X-Requested-With", "XMLHttpRequest");
		// The application id comes from preferences. A failed lookup, a null value and an empty
		// value all fall back to "APP.1.0.0.0".
		String appName = null;

		try
		{
			appName = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
		}
		catch(PreferencesException e)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.w("Connectivity", "SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e);
			}
			else
			{
				clientLogger.logWarning("SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e, traceInfo);
			}
			appName = "APP.1.0.0.0";
		}

		if(appName == null || appName.equals(""))
		{
			appName = "APP.1.0.0.0";
		}

		mConnectionFactory.setConnectionHeader("X-SAP-applicationId", appName);
		mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());

		Map<String, String> requestHeaders = mRequest.getHeaders();

		// Request-specific headers are set after the defaults, so they are applied last. A request
		// with no header map sends only the defaults.
		if(requestHeaders != null){
			for(String key : requestHeaders.keySet()) 
			{
				mConnectionFactory.setConnectionHeader(key, requestHeaders.get(key));
			}
		}

		String responseBody = "";
		HttpResponse currentHttpResponse = null;
		ResponseImpl currentResponse = null;

		try
		{
			long startSendTime = 0;

			// isStarted is checked again because terminate() may have run on another thread since
			// the check at the top.
			if (isStarted)
			{
				startSendTime =System.currentTimeMillis();
				// When tracing, the passport and correlation headers are set before the header
				// snapshot, so the trace records them together with the request's own headers.
				if(supportabilityRequestObject != null && usingSupportability)
				{
					//Set the Supportability Request Headers
					mConnectionFactory.setConnectionHeader("SAP-PASSPORT", supportabilityRequestObject.getPassportHttpHeader());
					mConnectionFactory.setConnectionHeader("X-CorrelationID", supportabilityRequestObject.getCorrelationIDHttpHeader());
					//Build the request line
					StringBuilder httpHeaders = new StringBuilder();
					String httpMethodString = null;
					// Only the five known methods produce a request line; for any other value no
					// request line is recorded. The line uses the request's own URL rather than
					// the resolved path, e.g. "GET /odata/x HTTP/1.1".
					switch (this.mRequest.getRequestMethod()) {
					case IRequest.REQUEST_METHOD_GET:
						httpMethodString = "GET";
						break;
					case IRequest.REQUEST_METHOD_POST:
						httpMethodString = "POST";
						break;
					case IRequest.REQUEST_METHOD_PUT:
						httpMethodString = "PUT";
						break;
					case IRequest.REQUEST_METHOD_DELETE:
						httpMethodString = "DELETE";
						break;
					case IRequest.REQUEST_METHOD_PATCH:
						httpMethodString = "PATCH";
						break;                   
					}
					if (httpMethodString != null) {
						httpHeaders.append(httpMethodString);
						httpHeaders.append(SPC);
						httpHeaders.append(this.mRequest.getRequestUrl().toString());
						httpHeaders.append(SPC);
						httpHeaders.append("HTTP/1.1");
						supportabilityRequestObject.setRequestLine(httpHeaders.toString());
					}

					supportabilityRequestObject.setRequestHeaders(mConnectionFactory.getConnectionHeaders());
					if(this.mRequest.getData() != null)
					{
						supportabilityRequestObject.setByteCountSent(this.mRequest.getData().length);
					}
					supportabilityRequestObject.markSending();
				}	  

				try
				{	            
					// markSent is recorded just before makeRequest, so both send marks come before
					// the network call.
					if(supportabilityRequestObject != null && usingSupportability)
					{
						supportabilityRequestObject.markSent();
					}
					currentHttpResponse = mConnectionFactory.makeRequest(path, this.mRequest.getData());
					boolean isCoreServiceRequest = this.mRequest.isCoreServiceRequest();
					// After a successful send of a non-core request while offline, routes are
					// persisted on a background thread.
					if(!isCoreServiceRequest){
						if (RequestManager.isOffline()) {
							saveRoutes();
						}
					}
				}
				catch (ConnectTimeoutException e)
				{
					// For offline non-core writes, a connect timeout returns state 3 carrying the
					// exception. In every other case it is rethrown to the outer catch, which
					// gives state 3 with a wrapper exception, or state 1 if the request was
					// cancelled.
					if (RequestManager.isOffline() && !this.mRequest.isCoreServiceRequest() && this.mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
						}
			else
			{
				clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);					
			}
						return new RequestStateElement(3, e);
					} else {
						throw e;
					}

				}
				catch (UnknownHostException e)
				{                                   
					// An unknown host follows the same rule as a connect timeout.
					if (RequestManager.isOffline() && !this.mRequest.isCoreServiceRequest() && this.mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
						}
			else
			{
				clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);	
							}            
						return new RequestStateElement(3, e);
					} else {
						throw e;
					}                   
				}
				catch (ConnectException e)
				{
					// A refused connection follows the same rule as well.
					if (RequestManager.isOffline() && !this.mRequest.isCoreServiceRequest() && this.mRequest.getRequestMethod() != IRequest.REQUEST_METHOD_GET) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
						}
			else
			{
				clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);	
							}            
						return new RequestStateElement(3, e);
					} else {
						throw e;
					}                   
				}
			}
			else
			{
				return new RequestStateElement();
			}

			String statMsg = null;
			int statusCode = 0;
			long afterTime = System.currentTimeMillis();
			// With no response or no status line, the code stays 0 and the reason stays null;
			// status 0 later maps to state 1.
			if(currentHttpResponse != null)
			{
				if(currentHttpResponse.getStatusLine() != null)
				{
					statMsg = currentHttpResponse.getStatusLine().getReasonPhrase();            
					statusCode = currentHttpResponse.getStatusLine().getStatusCode();
				}
			}

			// The response handed to the listener gets a status line with an empty protocol name
			// and version 0.1, carrying only the code and the reason.
			currentResponse = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("", 0, 1), statusCode, statMsg));            
			String msg = "default";
			InputStream is = null;		

			// update the list of headers, error status, etc
			Header[] headers = new Header[0];
			String contentType = "";


			if(currentHttpResponse != null)
				headers = currentHttpResponse.getAllHeaders();

			// Headers are walked from last to first. For a repeated Content-Type or
			// Content-Encoding, the first occurrence in the response wins because it is written
			// last.
			for (int i = headers.length -1; i >= 0; i--)
			{
				String headerVal = headers[i].getName();
				String headerVal1 = headers[i].getValue();

				if(headerVal.equalsIgnoreCase("content-type")){
					contentType = headerVal1;
				}
				if (headerVal.equalsIgnoreCase("content-encoding"))
				{
					msg = headers[i].getValue();
				} else if(headerVal.equalsIgnoreCase("WWW-Authenticate"))
				{
					// Only the whole value "Captcha", in any letter case, is skipped. For Basic
					// realm="Portal" the scheme becomes "Basic" and the realm "Portal"; when there
					// are several quoted values, the last one becomes the realm.
					if(!headerVal1.equalsIgnoreCase("Captcha"))
					{
						sendAuthenticaFailed = true;
						String authInfo[] = headerVal1.split(" ", 2);
						m_schemaName = authInfo[0];

						Pattern MY_PATTERN = Pattern.compile("\"([^\"]*)\"");
						Matcher m = MY_PATTERN.matcher(headerVal1);
						while (m.find()) 
						{
							m_realm = m.group(1);       
						}	
					}
				}
			}


			// An entity of unknown length reports a negative number from HttpEntity, and that
			// number is stored as it is.
			if(currentHttpResponse != null)
				content_length = String.valueOf(currentHttpResponse.getEntity()!=null?currentHttpResponse.getEntity().getContentLength():0);

			if(currentHttpResponse != null)
			{  
				if(currentHttpResponse.getEntity() != null)
				{
					if(currentHttpResponse.getEntity().getContentType() != null){
						currentHttpResponse.getEntity().getContentType().getValue();
					}	
				}
			}

			// The trace is completed only when there is a response. Receiving and received are
			// marked together after the reply is already in, and the byte count parses
			// content_length, so a missing entity counts as 0.
			if(supportabilityRequestObject != null && usingSupportability && currentHttpResponse != null)
			{
				supportabilityRequestObject.setReturnCode(String.valueOf(currentHttpResponse.getStatusLine().getStatusCode()));
				supportabilityRequestObject.markReceiving();
				supportabilityRequestObject.markReceived();
				if(currentHttpResponse != null)
				{
					StringBuilder sb = new StringBuilder();
					for(Header header : currentHttpResponse.getAllHeaders())
					{
						sb.append(header.toString());
						sb.append("\n");
					}
					supportabilityRequestObject.setResponseHeaders(sb.toString());
				}
				supportabilityRequestObject.setByteCountReceived(Long.valueOf(content_length));
				supportabilityRequestObject.endRequest();
			}

			if (currentHttpResponse != null)				
			{
				if (currentHttpResponse.getEntity() != null)
				{
					// A 202 body is read in full so the same bytes can serve twice: as a fresh
					// stream for the listener and as UTF-8 text in responseBody for the batch
					// parser.
					if (currentHttpResponse.getStatusLine().getStatusCode() == 202)
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						InputStream inp = currentHttpResponse.getEntity().getContent();
						byte[] buf = new byte[1024];
						int ch = 0;
						while ((ch = inp.read(buf)) > -1)
						{
							os.write(buf, 0, ch);
						
				}
						os.flush();
						is = new ByteArrayInputStream(os.toByteArray());

						ByteArrayInputStream byte_inp = new ByteArrayInputStream(
								os.toByteArray());

						responseBody = readData(new InputStreamReader(
								byte_inp, "UTF-8"));
					}
				}
			}

			if(currentHttpResponse != null)
			{
				// For other statuses the live entity stream is handed over unread; it stays null
				// when there is no entity.
				if(is == null){
					if (currentHttpResponse.getEntity() != null){
						is = currentHttpResponse.getEntity().getContent();
					}
				}


				// Shared with the anonymous entity below, which reads these fields when it is
				// called rather than keeping its own copies.
				is1 = is;
				reasonPhrase = currentHttpResponse.getStatusLine().getReasonPhrase();
			}

			if(currentHttpResponse != null)
				currentResponse.setHeaders(currentHttpResponse.getAllHeaders());

			// msg is "default" unless a Content-Encoding header was seen, and the entity reports
			// it as its encoding header.
			final String m = msg;
			currentResponse.setEntity(new HttpEntity() {

				@Override
				public long getContentLength() {
					// content_length is parsed on each call, so the value comes from the latest
					// exchange on this handler.
					return new Long(content_length);
				}

				@Override
				public Header getContentType() {
					return null;
				}

				@Override
				public Header getContentEncoding() {
					return new BasicHeader("Content-Encoding", m);
				}

				@Override
				public InputStream getContent() throws IOException,
				IllegalStateException {
					// The first reasonPhrase.length() bytes of the body are read to check them; if
					// they differ from the reason phrase they are put back in front of the stream,
					// and if they match they are left out.
					// A response without a body (e.g. 204) has no stream.
					if (is1 == null) return null;
					// The buffer is sized by the phrase's character count, which equals its byte
					// count for an ASCII phrase.
					byte[] b = new byte[reasonPhrase.length()];	
					int len1 = is1.read(b, 0, reasonPhrase.length());
					// Example: with reason "OK" and body {"a":1}, the bytes {" differ from "OK"
					// and are put back, so the full body is returned. A body that starts with "OK"
					// loses those two bytes.
					if(len1 == reasonPhrase.length()){
						String bytesJson = new String(b,"UTF-8");
						if(reasonPhrase.equals(bytesJson) == false){
							final SequenceInputStream combined = new SequenceInputStream(new ByteArrayInputStream(b), is1);
							return combined;
						}else{
							return is1; 
						}				

					}
					// A body shorter than the reason phrase, or a short read: what was read, then the rest.
					return new SequenceInputStream(new ByteArrayInputStream(b, 0, Math.max(len1, 0)), is1);
				}

				// writeTo writes nothing and consumeContent does nothing, so callers must read the
				// body through getContent.
				@Override
				public void writeTo(OutputStream arg0) throws IOException {                 


				}

				@Override
				public boolean isStreaming() {
					return false;
				}

				// Not repeatable: getContent consumes is1, so a second call continues where the
				// first one stopped.
				@Override
				public boolean isRepeatable() {
					return false;
				}

				@Override
				public boolean isChunked() {
					return false;
				}

				@Override
				public void consumeContent() throws IOException {
				}

			});

			// A 202 reply is treated as a batch answer and mRequest is cast to BatchRequest. A
			// non-batch request that receives 202 therefore ends in the outer catch with state 3.
			if(currentHttpResponse !=null && currentHttpResponse.getStatusLine().getStatusCode() == 202){

				requestList = new ArrayList<IRequest>();
				counter = 0;
				BatchRequest batch = (BatchRequest) this.mRequest;
				// Elements that are requests are added directly, and list elements (the
				// changesets) are expanded in order. Elements of any other type are skipped and
				// take no slot.
				for (int i = 0; i < batch.batchRequestList.size(); i++)
				{
					if (batch.batchRequestList.get(i) instanceof IRequest) {
						requestList.add((IRequest) batch.batchRequestList.get(i));
					} else if (batch.batchRequestList.get(i) instanceof ArrayList) {
						ArrayList<IRequest> temp = (ArrayList<IRequest>) batch.batchRequestList.get(i);

						for (int j = 0;j < temp.size();j++)
						{
							requestList.add(temp.get(j));
						}
					}
				}


				// Only a content type that starts exactly with this prefix is split into parts, so
				// a boundary after other parameters leaves the batch response unparsed. Quotes and
				// parameters after the boundary are dropped.
				if(contentType.startsWith("multipart/mixed; boundary=")){
					String batchBodyContent = responseBody;
					// For "multipart/mixed; boundary=b_1; charset=x" the separator is "b_1" and
					// the delimiter is "--b_1".
					String responseSeperator = contentType.substring(
							"multipart/mixed; boundary=".length(), contentType.length()).split(";")[0].trim().replace("\"", "");
					String boundary = "--" + responseSeperator;

					// An over-long boundary throws, and the outer catch turns that into state 3
					// before any part is parsed.
					if (boundary.length() > 1000) {
						throw new IllegalStateException(
								"Boundary too large: " + boundary);
					}

					// Pattern.quote stops characters in the boundary from acting as regex syntax.
					// The first piece is the preamble and the last piece starts with "--".
					String[] batchBodyParts = batchBodyContent.split(Pattern
							.quote(boundary));

					// Parts are parsed before the sendOnSuccess call below, so the listener
					// receives the batch response with every parsed part attached.
					parseResponseParts(currentResponse, batchBodyParts);
				}
			}

			// This business-transaction trace is independent of the supportability trace, and both
			// can run for the same exchange.
			if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()){
				Response headerResponse = new Response();
				Request headerRequest = new Request();	
				int httpMethodINT = 0;
				String httpMethodString = "GET";
				httpMethodINT = this.mRequest
						.getRequestMethod();
				TraceController.getInstance().createStep(headerRequest);
				// Logger.e2eStep is a shared static counter, raised once for each traced exchange.
				Logger.e2eStep++;

				switch (httpMethodINT) {
				case IRequest.REQUEST_METHOD_GET:
					httpMethodString = "GET";
					break;
				case IRequest.REQUEST_METHOD_POST:
					httpMethodString = "POST";
					break;
				case IRequest.REQUEST_METHOD_PUT:
					httpMethodString = "PUT";
					break;
				case IRequest.REQUEST_METHOD_DELETE:
					httpMethodString = "DELETE";
					break;
				case IRequest.REQUEST_METHOD_PATCH:
					httpMethodString = "PATCH";
					break;
				}
				headerRequest.setContent(httpMethodString + " " + this.mRequest.getRequestUrl() + " HTTP/1.1");
				headerRequest.setHeaders(this.mRequest.getHeaders());
				// Sent bytes are counted as characters of the UTF-8-decoded payload, which differs
				// from the byte count for multi-byte text.
				headerRequest.setSentBytes(this.mRequest.getData()!=null?new String(this.mRequest.getData(),Charset.forName("UTF-8")).length():0L);
				headerResponse.setResponseCode(currentHttpResponse!=null?currentHttpResponse.getStatusLine().getStatusCode():0);
				long firstByteTime = startSendTime;
				long lastBytetime = afterTime;
				if(currentHttpResponse != null){
					// With a response, the timings come from the BTXW_ headers. Both headers are
					// then removed, so they are left out of the trace's header map.
					firstByteTime = new Long(currentHttpResponse.getFirstHeader("BTXW_firstByteSent").getValue());
					lastBytetime = new Long(currentHttpResponse.getFirstHeader("BTXW_lastByteReceived").getValue());
					currentHttpResponse.removeHeaders("BTXW_firstByteSent");
					currentHttpResponse.removeHeaders("BTXW_lastByteReceived");					
				}

				// When header names repeat, the map keeps the last value.
				Map<String,String> headerMap = new HashMap<String,String>();
				if(currentHttpResponse != null){
					HeaderIterator hi = currentHttpResponse.headerIterator();
					while(hi.hasNext()){
						Header header = hi.nextHeader();
						headerMap.put(header.getName(), header.getValue());
					}
				}				
				headerResponse.setHeaders(headerMap);
				String entityStrResponse = "";
				long responseLength = 0L;
				try{
					// The body is buffered here and is1 is replaced with the buffered copy, so the
					// listener still reads the full content.
					if(currentHttpResponse != null && is1 != null){
						ByteArrayOutputStream traceOs = new ByteArrayOutputStream();
						byte[] traceBuf = new byte[1024];
						int traceLen;
						while ((traceLen = is1.read(traceBuf)) > -1)
						{
							traceOs.write(traceBuf, 0, traceLen);
						}
						byte[] traceBody = traceOs.toByteArray();
						is1 = new ByteArrayInputStream(traceBody);
						entityStrResponse = new String(traceBody, "UTF-8");
					}
					responseLength = entityStrResponse.length();						
				}catch(Exception e){
				}
				headerResponse.setContent(entityStrResponse);
				headerResponse.setReceivedBytes(responseLength);
				// Failures while recording the trace are ignored, so a tracing error here does not
				// change the request's state.
				try{
					TraceController.getInstance().addTransactionId(headerRequest, this.mRequest.getTransId());
					TraceController.getInstance().addMessage(headerRequest, headerResponse, firstByteTime, lastBytetime);
				}catch(Exception e){
				}
			}
			int recvStatusCode = 0;
			if(currentHttpResponse != null)
			{
				recvStatusCode = currentHttpResponse.getStatusLine().getStatusCode();
			}

			// A stop or cancellation during the exchange discards the answer: state 1 when
			// stopped, state -1 when cancelled, and no listener call from here.
			if(!isStarted)
			{
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.d("Connectivity", "SocketConnectionHandler not started.");
				}
				else
				{
					clientLogger.logDebug("SocketConnectionHandler not started.", traceInfo);
				}
				return new RequestStateElement(1);
			}
			else if(finishCurrentRequest)
			{
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.d("Connectivity", "SocketConnectionHandler had a terminated request.");
				}
				else
				{
					clientLogger.logDebug("SocketConnectionHandler had a terminated request.", traceInfo);
				}
				return new RequestStateElement(-1);
			}

			// Starts as a default state. Codes not matched below, such as 203 or 300, return it
			// unchanged.
			IRequestStateElement rse = new RequestStateElement();

			// Only these four codes count as success. The listener's callback goes through the
			// request manager's sendOnSuccess, and the state is marked NO_ERROR with the code set.
			if (recvStatusCode == 200 || recvStatusCode == 201
					|| recvStatusCode == 202 || recvStatusCode == 204)
			{
				((RequestManager) mRequestManager).sendOnSuccess(this.mRequest.getListener(), this.mRequest, currentResponse);
				rse.setHttpStatusCode(recvStatusCode);
				rse.setErrorCode(IRequestStateElement.NO_ERROR);

				if (mLogger.getLogLevel() == ILogger.PERFORMANCE  )
				{
					if(currentHttpResponse != null)
					{
						try
						{
							mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() returns with request size:" + currentHttpResponse.getEntity().getContentLength());
						}
						catch (NullPointerException e)
						{

						}
					}
				}
			}
			else  if (recvStatusCode == 0)
			{
				// Getting no response at all gives state 1.
				rse = new RequestStateElement(1, currentResponse);
			}
			else if(recvStatusCode == 401)
			{
				rse = new RequestStateElement(4,currentResponse, null);
			}		
			else if(recvStatusCode == 301 ||recvStatusCode == 302 ||recvStatusCode == 307)
			{
				rse = new RequestStateElement(1, currentResponse, null);

			}
			else if(recvStatusCode == 304)
			{
				// 304 is the only non-success code whose status is set explicitly here;
				// makeHttpRequest recognises it by that status.
				rse = new RequestStateElement(-1, currentResponse);
				rse.setHttpStatusCode(recvStatusCode);

			}
			else if(recvStatusCode == 400)
			{
				rse = new RequestStateElement(5, currentResponse, null);
			}
			else if(recvStatusCode > 401)
			{
				// Every code above 401, such as 403, 404 or any 5xx, maps to state 1.
				rse = new RequestStateElement(1, currentResponse, null);
			}
			if(mLogger.getLogLevel() == ILogger.PERFORMANCE)
			{
				long timeTaken = System.currentTimeMillis() - startTime;
				mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() was done in " + timeTaken + "ms");
			}
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.d("Connectivity", "performRequest returns with status " + recvStatusCode);
			}
			else
			{
				clientLogger.logDebug("performRequest returns with status " + recvStatusCode, traceInfo);
			}
			return rse;
		}
		catch (final Exception ex)
		{   
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Error in making request!", ex);
			}
			else
			{
				clientLogger.logError("Error in making request!", ex, traceInfo);
			}
			// A cancelled request that failed gives state 1. Otherwise the result is state 3 with
			// a wrapper exception whose message falls back to "Unable to reach Backend URL" when
			// the original had none. It also carries currentResponse, which is still null if the
			// failure came before it was built.
			if(finishCurrentRequest)
			{
				return new RequestStateElement(1);
			}
			else
			{
				Exception wrapper = new Exception(ex.getMessage() == null ? "Unable to reach Backend URL" : ex.getMessage());

				return new RequestStateElement(3, currentResponse, wrapper); 
			}
		}
	}

	/**
	 * Persists the route manager when the persistence library is present. Presence is probed once
	 * with Class.forName and cached in LibraryEnum: LOAD probes, PRESENT goes on, and MISSING logs
	 * and returns on every call.
	 */
	private void saveRoutes() {
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
		mLogger.d("Connectivity", " saveRoutes" );
		}
			else
			{
				clientLogger.logDebug(" saveRoutes");
			}
		if(LibraryEnum == AbstractConnectionHandler.LIBRARY.LOAD){
			try {
				Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
				LibraryEnum = AbstractConnectionHandler.LIBRARY.PRESENT;
			} catch (ClassNotFoundException e) {
				LibraryEnum = AbstractConnectionHandler.LIBRARY.MISSING;
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
				mLogger.e("Connectivity", "Exception in SocketConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. " + e);
				}
				else
				{
					clientLogger.logDebug("Exception in SocketConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. " + e);
				}
				return;
			}
		}else if(LibraryEnum == AbstractConnectionHandler.LIBRARY.MISSING){
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Persistence library is missing. Please add persistence library when offline is enabled. ");
			}
			else
			{
				clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
			}
			return;
		}
		try {
			// Each call starts a new thread for the write, so the request thread does not wait on
			// the database. Failures inside that thread are only logged.
			new Thread(new Runnable() {
				
				@Override
				public void run() {					
					String database = "ROUTE_MANAGER";
					DBWrapper writer = null;
			try {
						writer = new DBWrapper(mLogger, mPreferences.getContext(), database);

				writer.persistRouteManager();					
					} catch (PreferencesException e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
				mLogger.d("Connectivity", " Unable to save routes" + e);
			}
			else
			{
							clientLogger.logDebug(" Unable to save routes" + e);
			}
			}catch (Exception e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
				mLogger.e("Connectivity", "Persistence exception in saveRoutes " + e);
						}
			else
			{
							clientLogger.logError("Persistence exception in saveRoutes " + e);
			}
			}					
				}
			}).start();
		

			} catch (Exception e) {
				// Only a failure to create or start the thread reaches this catch.
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
			mLogger.e("Connectivity", "Persistence exception in saveRoutes " + e);
				}
				else
				{
					clientLogger.logError("Persistence exception in saveRoutes " + e);
				}

		}
	}


	/**
	 * Terminates the SocketConnectionHandler. All Requests which are required to be processed
	 * after the termination call will be lost. Once terminated the SocketConnectionHandler
	 * needs to be recreated to send requests.
	 */
	public void terminate()
	{
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
		mLogger.d("Connectivity", "SocketConnectionHandler is terminating.");
		}
			else
			{
				clientLogger.logDebug("SocketConnectionHandler is terminating.");
			}

		// Setting mStop ends run() at its next check, and clearing isStarted makes performRequest
		// answer without sending. The factory is then closed. The method is not synchronized, so
		// it can run while a request holds the lock.
		mStop = true;
		isStarted = false;

		try
		{
			mConnectionFactory.close();
		}
		catch (Exception ex)
		{
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
			mLogger.e("Connectivity", "Error closing ConnectionFactory!", ex);
			}
			else
			{
				clientLogger.logError("Error closing ConnectionFactory!", ex);
			}
		}


	}

	/**
	 * Read on every idle poll, so a change applies from the next 200 ms poll onward.
	 */
	public void setLetThreadTimeOut(boolean letThreadTimeOut)
	{
		this.mLetThreadTimeOut = letThreadTimeOut;
	}

    /**
     * Marks the current request as cancelled; makeHttpRequest clears the mark when it starts the
     * next request.
     */
    public void finishCurrentRequest() {
        finishCurrentRequest = true;
    }

    /**
     * True from a finishCurrentRequest() call until the next makeHttpRequest begins.
     */
    public boolean wasCancelled() {
        return finishCurrentRequest;
    }

	/**
	 * Reads to the end in 4096-character chunks; an empty stream gives "". It is used for 202
	 * bodies decoded as UTF-8.
	 */
	private String readData(InputStreamReader code) throws IOException {

		BufferedReader bufferedReader = new BufferedReader(code);

		StringBuilder stringBuffer = new StringBuilder();

		final int DEFAULT_BUFFER_SIZE = 4096;

		char[] buffer = new char[DEFAULT_BUFFER_SIZE];

		int readChars = 0;

		while ((readChars = bufferedReader.read(buffer)) >= 0) {
			stringBuffer.append(buffer, 0, readChars);
		}
		return stringBuffer.toString();
	}

	/**
	 * Turns split multipart pieces into responses attached to responseImpl. Nested multipart
	 * pieces (changesets) recurse with their own boundary. Every level shares requestList and
	 * counter, so parts are matched to requests in overall order.
	 */
	private void parseResponseParts(ResponseImpl responseImpl,
			String[] responseParts) {
		for (int i = 0;i < responseParts.length;i++)
		{
			String responseString = "";
			// Empty pieces, such as an empty preamble before the first delimiter, are skipped.
			if(responseParts[i].equalsIgnoreCase("")){
				continue;
			}
			responseParts[i] = responseParts[i].trim();
			// The piece after the closing delimiter "--b--" trims to "--" and ends parsing at this
			// level.
			if(responseParts[i].equals("--")){
				return;
			}
			Header[] responseHeaders;
			BasicStatusLine statusLine;

			// The first line of a piece is expected to be its Content-Type header. Pieces that
			// start with another header are ignored and take no request slot.
			String header = responseParts[i].substring(0,
					responseParts[i].indexOf("\r\n"));

			if (header.startsWith("Content-Type"))
			{

				String contentType = header.substring(header.indexOf(": ") + 1)
						.trim();

				if (contentType.equalsIgnoreCase("application/http"))
				{
					// A piece splits on blank lines into its MIME headers, the embedded status
					// line with its headers, and the body. The body is kept only when there are
					// exactly three pieces, so both a body containing a blank line and a part with
					// no body come out empty.
					String response[] = responseParts[i].split("\r\n\r\n");
					String responseHeader[] = response[1].split("\r\n");
					responseHeaders = new BasicHeader[responseHeader.length - 1];
					// For "HTTP/1.1 201 Created" the code is 201 and the reason is "Created " with
					// a trailing space; reason words are joined with single spaces.
					String statline[] = responseHeader[0].trim().split(" ");
					int code = Integer.parseInt(statline[1]);

					String m = "";
					for (int j = 2;j < statline.length;j++)
					{
						m = m + statline[j] + " ";
					}

					for (int j = 1; j < responseHeader.length; j++)
					{
						// Each header line splits at ": ", and the name and the second piece are
						// kept.
						String headers[] = responseHeader[j].split(": ");
						responseHeaders[j - 1] = new BasicHeader(headers[0].trim(), headers[1].trim());
					}

					if (response.length == 3)
						responseString = response[2].trim();
					else
					{
						responseString = "";
					}

					final String responseBody = responseString;
					statusLine = new BasicStatusLine(
							new ProtocolVersion("HTTP", 1, 1), code, m);
					ResponseImpl responseImpl1 = new ResponseImpl(statusLine);
					responseImpl1.setHeaders(responseHeaders);
					responseImpl1.setEntity(new HttpEntity() {

						@Override
						public long getContentLength() {
							// The length counts characters of the body text, while getContent
							// returns its UTF-8 bytes, so the two differ for non-ASCII bodies.
							return responseBody.length();
						}

						@Override
						public Header getContentType() {
							return null;
						}

						@Override
						public Header getContentEncoding() {
							return null;
						}

						@Override
						public InputStream getContent() throws IOException,
						IllegalStateException {
							// A new stream is built on each call, so the body can be read more
							// than once even though isRepeatable returns false.
							int len = responseBody.getBytes("UTF-8").length;
							return new ByteArrayInputStream(responseBody
									.getBytes("UTF-8"), 0, len);
						}

						@Override
						public void writeTo(OutputStream outstream)
								throws IOException {

						}

						@Override
						public boolean isStreaming() {
							return false;
						}

						@Override
						public boolean isRepeatable() {
							return false;
						}

						@Override
						public boolean isChunked() {
							return false;
						}

						@Override
						public void consumeContent() throws IOException {

						}

					});

					// Pairs this part with the next sub-request in order and advances the shared
					// counter.
					responseImpl.addBatchResponse(
							requestList.get(counter++), responseImpl1);
				}
				else
				{
					// For "multipart/mixed; boundary=cs_1" the nested boundary is "cs_1". Quotes
					// are removed and the value is cut at the first ';', or else at the first
					// space. A cut at position 0 is skipped, because z = 0 also means no cut.
					String r = contentType.split("boundary=")[1].replace("\"", "");
					int z = 0;

					if (r.contains(";"))
						z = r.indexOf(";");
					else if (r.contains(" "))
						z = r.indexOf(" ");

					if (z != 0)
						r = r.substring(0, z);

					// The first piece holds this part's own headers before the first nested
					// delimiter, so it is dropped and the rest are parsed recursively. A closing
					// "--" inside ends only the nested level.
					String[] resp = responseParts[i].split(Pattern
							.quote("--" + r));
					String[] respArray = new String[resp.length - 1];
					System.arraycopy(resp, 1, respArray, 0, respArray.length);
					parseResponseParts(responseImpl, respArray);
				}

			}
		}
	}
}
