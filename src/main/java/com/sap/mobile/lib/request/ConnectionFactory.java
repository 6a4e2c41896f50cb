package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * @exclude
 */
@Deprecated
public class ConnectionFactory implements IPreferenceChangeListener {
	
	private static final String TAG = "Connectivity";



	/**
	 * Hashtable rejects null keys and values, so a null header value throws NullPointerException
	 * from setConnectionHeader. Iteration order is not the order the headers were set.
	 */
	private final Hashtable<String, String> request_headers = new Hashtable<String, String>();

	/**
	 * -1 matches no case in makeRequest, so requests throw HttpException until setRequestMethod
	 * sets a value from 1 to 5.
	 */
	private int requestMethod = -1;
	/// proxy host override
	private String mProxyHost = "";

	/// proxy host port override
	private int mProxyPort = 0;

	/// logger object.
	private static ILogger mLogger;
	
    /**
     * Static like mLogger and mRequestManager, so each new instance replaces them for all
     * instances. The static getHttpClient depends on a constructor having run first.
     */
    private static ClientLogger clientLogger;
	
	private IPreferences mPreferences = null;
	/// Request manager object
	private static IRequestManager mRequestManager;
	
	private String BypassProxy = "bypass"; 

	protected boolean isPerformanceLoggingEnabled =false;
	
	private final String PERFORMANCE_TAG = "PERF";
	/**
	 * Instantiate this class.
	 * <p>
	 * The ConnectionFactory should be instantiated only once per
	 * connectivity session, and then {@link #setConnectionHeader(String, String)} can be called if custom headers
	 * are needed. {@link #makeRequest(String, byte[])} can then later be called to run the actual web request.</p>
	 * <p>
	 * Note: headers should be set once when the connection is first established, and
	 * are automatically used for all future web requests.</p>
	 * <p>
	 * Note: Please call {@link #clearHeaders()} if all headers are no longer needed.</p>
	 * 
	 * @param logger
	 *            Log manager to be used for logging.
	 * @param requestManager
	 *            Request manager to be used for network specific parameters.
	 * @param preferences
	 *            Preferences to be used for application specific parameters.
	 */
	/**
	 * @exclude
	 */
	public ConnectionFactory(final ILogger logger, final IRequestManager requestManager, final IPreferences preferences) {
		if (null == logger) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}

		if (null == requestManager) {
			throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
		}

		// These statics are assigned before the preferences null check, so a call with null
		// preferences still replaces the shared logger and request manager before it throws.
		mLogger = logger;
		mRequestManager = requestManager;
		isPerformanceLoggingEnabled= mRequestManager.isPerformanceLoggingEnabled();
		mPreferences = preferences;
		if (null == preferences) {
			throw new IllegalArgumentException("Argument 'preferences' must not be null.");
		}
		else{
			// LOG_LEVEL changes only get logged in onPreferenceChanged. BYPASS_PROXY is not
			// registered, so it is read only here, once.
			preferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_HOST", this);
			mPreferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_PORT", this);
			mPreferences.registerPreferenceChangeListener("LOG_LEVEL", this);
			
            clientLogger = Supportability.getInstance().getClientLogger(preferences.getContext(),"com.sap.smp.request");
		}

		// One failed read skips the remaining ones, leaving their defaults ("", 0 or "bypass").
		try {
			mProxyHost = mPreferences.getStringPreference("CONNECTIVITY_PROXY_HOST");
			mProxyPort = mPreferences.getIntPreference("CONNECTIVITY_PROXY_PORT");
			BypassProxy = mPreferences.getStringPreference("BYPASS_PROXY");
		}
		catch (PreferencesException e) {
		    // Each log call goes either to the ILogger or to the supportability ClientLogger,
		    // never both, depending on this global setting.
		    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.e(TAG, "Preferences error!", e);
		    }else
		    	clientLogger.logError("Preferences error!", e);
		}
		catch (Exception e) {
		    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.w(TAG, "Error regarding getting preferences!", e);
		    }else
		    	clientLogger.logWarning("Error regarding getting preferences!", e);
		}
	}

	/**
	 * Specify name-value pair for a custom HTTP header.
	 * <p>
	 * Note: Please do not call this method after a connection to an URL has been established.</p>
	 * 
	 * @param name
	 *            Header name; a null name is ignored.
	 * @param value
	 *            Header value.
	 */
	public void setConnectionHeader(final String name, final String value) {
		if (null == name) {
			return;
		}

		this.request_headers.put(name, value);
	}

	/**
	 * Clear all headers.
	 */
	public void clearHeaders() {
		this.request_headers.clear();
	}

	/**
	 * Get a list of all custom headers.
	 * 
	 * @return Custom headers.
	 */
	public Map<String, String> getConnectionHeaders() {
		return this.request_headers;
	}

	/**
	 * Create an HTTP client object.
	 * 
	 * @param url
	 *            URL to be called.
	 * @return client object to be used for connection, or null on failure.
	 */
	public static DefaultHttpClient getHttpClient(final String url) {
		long startTime = 0;
		if (null == url) {
			return null;
		}

		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
			startTime = System.currentTimeMillis();
		}

		// These casts require the request manager to be a RequestManager; any other
		// IRequestManager throws ClassCastException.
		ILogger logger = (((RequestManager)mRequestManager).getLogger());
		IConnectivityParameters connectionParams = mRequestManager.getConnectivityParameters();

		BasicHttpParams params = new BasicHttpParams();
		Preferences prefs = (Preferences) ((RequestManager)mRequestManager).getPreferences();
		// Set  timeouts.
		try {
			// If the first timeout read fails, the second is skipped and the client keeps the
			// library's default timeouts.
			HttpConnectionParams.setConnectionTimeout(params, prefs.getIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT"));
			HttpConnectionParams.setSoTimeout(params, prefs.getIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
		}
		catch (PreferencesException e) {
		    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.e(TAG, "Error getting timeout preferences", e);
		    }else
		    	clientLogger.logError("Error getting timeout preferences", e);
		}
		// Set basic parameters.
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setHttpElementCharset(params, "ISO-8859-1");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, System.getProperty("http.agent"));
		// Set auto-redirection support
		if(!connectionParams.isAutoRedirectEnabled())
		HttpClientParams.setRedirecting(params, false);

		// Create client object.
		DefaultHttpClient client = new DefaultHttpClient(params);


		// Determine port; the search for ':' starts after the scheme part of the URL.
		ConnectionProtocolEnum protocol = url.startsWith("https") ? ConnectionProtocolEnum.HTTPS : ConnectionProtocolEnum.HTTP;
		int start = url.indexOf(":", 9);

		int end = url.indexOf("/", start);
		String portString = "";
		try {
			portString = url.substring(start + 1, end);
		}
		catch (IndexOutOfBoundsException e) {}

		int port = 0;
		if (false == "".equals(portString)) {
			try {
				port = new Integer(portString).intValue();
			}
			catch (NumberFormatException e) {
				port = 0;
			}
		}

		// Set proper default port.
		if (0 == port) {
			try {
				if (protocol == ConnectionProtocolEnum.HTTPS) {
					port = prefs.getIntPreference("CONNECTIVITY_HTTPS_PORT");
				}
				else {
					port = prefs.getIntPreference("CONNECTIVITY_HTTP_PORT");
				}
			}
			catch (PreferencesException e) {
			    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				logger.w(TAG, ((protocol == ConnectionProtocolEnum.HTTPS) ? 1080 : 443) + " should always be an Integer value", e);
			    }else
			    	clientLogger.logWarning(((protocol == ConnectionProtocolEnum.HTTPS) ? 1080 : 443) + " should always be an Integer value", e);
				port = (protocol == ConnectionProtocolEnum.HTTPS) ? 1080 : 443;
			}
		}

		// Set security protocol.
		if (protocol == ConnectionProtocolEnum.HTTPS) {
		    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.d(TAG, "HTTPS protocol.");
		    }else
		    	clientLogger.logDebug("HTTPS protocol.");

		    try {
			
			HttpsTrustManager.TrustManagerListener appListener = null;
			if(((RequestManager)mRequestManager).getConnectivityParameters().getTrustManagers() == null){
				 appListener = HttpsTrustManager.s_oAppListener;
			}
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
				mLogger.i(TAG, "Initializing socket factory, server certificate not provided in the application");
			}else
				clientLogger.logInfo("Initializing socket factory, server certificate not provided in the application");
			
			
			SocketFactory socketFactory;
			// A null or false preference selects SAPSSLSocketFactory.
			Boolean isEnableInternalTlsSocketFactory = prefs.getBooleanPreference("REQUEST_ENABLE_SNI_TLS_FACTORY");
			if (isEnableInternalTlsSocketFactory != null && !isEnableInternalTlsSocketFactory.equals(Boolean.FALSE))
				socketFactory = new InternalTlsSocketFactory(mRequestManager, 0, true, true, mLogger);
			else{
				socketFactory = new SAPSSLSocketFactory(null, mRequestManager.getConnectivityParameters().getTrustManagers());
			
				}
				Scheme sch = new Scheme(protocol.toString(), socketFactory, port);
				client.getConnectionManager().getSchemeRegistry().register(sch);
			
		    }
		    catch (Exception e) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			    logger.e(ConnectionFactory.class.getSimpleName(), "SAPSSLSocketFactory error", e);
			}else
			{
				clientLogger.logError("SAPSSLSocketFactory error",e);
			}
			// Any failure while building the HTTPS socket factory makes this method return null
			// instead of a client.
			return null;
		    }
		}

		// Set credentials
		if (connectionParams.getUserName() != null && connectionParams.getUserPassword() != null) {
			// Credentials are set only when both name and password are non-null. They apply only
			// to the host and port of the given url, for any realm.
			URI authUri = URI.create(url);
			HttpHost authTarget = URIUtils.extractHost(authUri);
			int authPort = client.getConnectionManager().getSchemeRegistry().getScheme(authTarget).resolvePort(authTarget.getPort());
			client.getCredentialsProvider().setCredentials(new AuthScope(authTarget.getHostName(), authPort, AuthScope.ANY_REALM),
					new UsernamePasswordCredentials(connectionParams.getUserName(), connectionParams.getUserPassword()));
		}

		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
			long duration = System.currentTimeMillis() - startTime;
			mLogger.p("Connectivity", "ConnectionFactory.getHttpClient() was done in " + duration + "ms");
		}


		return client;
		
		
	}



	/**
	 * Run a web request using the configured request method.
	 * <p>
	 * Note: Make sure to initialize {@link IConnectivityParameters}.</p>
	 * <p>
	 * Note: All the setters of {@link IConnectivityParameters} can be used to
	 * set additional parameters like user name, password etc.</p>
	 * 
	 * @param url
	 *            Absolute web page URL; null returns null.
	 * @param data_output
	 *            Request body for POST, PUT and PATCH requests.
	 * @return the server response
	 * @throws Exception
	 *             on failure
	 */
	public HttpResponse makeRequest(final String url, final byte[] data_output) throws Exception {
		long startTime = 0;
		
		long firstByteSent=0;
		

		if (null == url) {
			
			return null;
		}

		if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
			startTime = System.currentTimeMillis();
		}

		long lastByteReceived=0; 
		// Prepare the proper request method: 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH.
		HttpUriRequest httpRequest = null;
		// Codes are 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH. Only POST, PUT and PATCH send
		// data_output as the body.
		switch (this.requestMethod) {
		case IRequest.REQUEST_METHOD_GET:
			httpRequest = new HttpGet(url);
			break;
			
		case IRequest.REQUEST_METHOD_PATCH:
			httpRequest = new HttpPatch(url);
			((HttpPatch) httpRequest).setEntity(new ByteArrayEntity(data_output));
			break;

		case IRequest.REQUEST_METHOD_POST:
			httpRequest = new HttpPost(url);
			((HttpPost) httpRequest).setEntity(new ByteArrayEntity(data_output));
			break;

		case IRequest.REQUEST_METHOD_PUT:
			httpRequest = new HttpPut(url);
			((HttpPut) httpRequest).setEntity(new ByteArrayEntity(data_output));
			break;

		case IRequest.REQUEST_METHOD_DELETE:
			httpRequest = new HttpDelete(url);
			break;

		default:
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.e("ConnectionFactory", "Unknown method: " + this.requestMethod);
			}else{
				
				clientLogger.logError("Unknown method: " + this.requestMethod);
			
			}

			throw new HttpException("Unknown method: " + this.requestMethod);
		}

		// Add all the headers.
		synchronized (httpRequest) {
			boolean requestWithFound = false;
			Iterator<Map.Entry<String, String>> iterator = this.request_headers.entrySet().iterator();
			for (Map.Entry<String, String> pairs = null; iterator.hasNext();) {
				pairs = iterator.next();
				// The key match is exact and case-sensitive, so a key spelled in another case does
				// not stop the automatic header below.
				if (pairs.getKey().equals("X-Request-With")) {
					requestWithFound = true;
				}
				httpRequest.addHeader(pairs.getKey(), pairs.getValue());
			}

			// Set 'X-Request-With' header to prevent CSRF security issues, if not already set by the client.
			if ((this.requestMethod == IRequest.REQUEST_METHOD_POST || this.requestMethod == IRequest.REQUEST_METHOD_PUT || this.requestMethod == IRequest.REQUEST_METHOD_PATCH)
					&& !requestWithFound) {
				
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
					mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");
				}else{
					clientLogger.logDebug("Automatically adding HTTP header 'X-Request-With:X'");
				}
				httpRequest.addHeader("X-Request-With", "X");
			}

			// Get client object.
			DefaultHttpClient client = ConnectionFactory.getHttpClient(url);			
			URI certificateURI = new URI(url);
			//Setting the host which needs to be verified 
        	HttpsTrustManager.connectionHost.set(certificateURI.getHost());
			// Setting the proxy that needs to be used for the connection
			boolean bypassProxySet = false;
			// The configured proxy applies only when the host is non-empty and the port is
			// non-zero; otherwise the system selector is consulted.
			if (mProxyHost != null && !mProxyHost.equals("") && mProxyPort != 0) {
				// Check if the current host needs to bypass proxy
				if (BypassProxy != null && BypassProxy.contains(certificateURI.getHost())) {
					bypassProxySet = true;
				} else {
				    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
					mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
				    }else
				    	clientLogger.logDebug("Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");

					HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			} else {
				bypassProxySet = true;
			}
			// Only the first proxy from the selector is used, and only when it is not NO_PROXY and
			// has an InetSocketAddress.
			if (bypassProxySet) {
				// Fall back to the system proxy selector.
				ProxySelector defaultProxySelector = ProxySelector.getDefault();

				if (defaultProxySelector != null) {
					List<Proxy> proxyList = defaultProxySelector.select(certificateURI);

					if (proxyList.size() > 0) {
						Proxy proxy = proxyList.get(0);
						SocketAddress sa = proxy.address();

						if ((proxy.equals(Proxy.NO_PROXY) == false) && (sa instanceof InetSocketAddress == true)) {
							InetSocketAddress inetAddr = (InetSocketAddress) sa;
							// getHostName can trigger a reverse DNS lookup when the address was
							// created from an IP.
							HttpHost higherProxy = new HttpHost(inetAddr.getHostName(), inetAddr.getPort());

							client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, higherProxy);
						}
					}

				}

			}

			
			// Set IP & Port and Input Request headers
			
			RouteManager.addHeaders(httpRequest, client);
		

			// firstByteSent is taken after the headers and proxy are configured. lastByteReceived
			// is taken when execute returns, which is before the body has been read.
			firstByteSent = System.currentTimeMillis();
			if(isPerformanceLoggingEnabled){
			 // pa is fetched again from the singleton on each request and again before
			 // stopInterval.
			 this.pa =PerformanceAgentImpl.getInstance();
			pa.startInterval("makeRequest-N/W",IntervalsType.HttpRequest);
			}

			// Do the request.
			HttpResponse response = client.execute(httpRequest);

			
			if(isPerformanceLoggingEnabled){
				 this.pa =PerformanceAgentImpl.getInstance();
				
				pa.stopInterval("makeRequest-N/W");
				mLogger.p(PERFORMANCE_TAG , "N/W-Headers:"+pa.getInterval("makeRequest-N/W").getIntervalDescriptionAsString());
				mLogger.p(PERFORMANCE_TAG , "N/W-Readings:"+pa.getInterval("makeRequest-N/W").getIntervalDataAsString());
			}	
			lastByteReceived = System.currentTimeMillis();
			 
			if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted())
			{
				
				// Timing values are attached as response headers only while business transaction
				// tracing is running.
				response.addHeader("BTXW_firstByteSent", (new Long(firstByteSent)).toString());
				response.addHeader("BTXW_lastByteReceived", (new Long(lastByteReceived)).toString());
			}

			if (mLogger.getLogLevel() <= ILogger.PERFORMANCE) {
				long duration = System.currentTimeMillis() - startTime;
				mLogger.p("Connectivity", "ConnectionFactory.makeRequest() was done in " + duration + "ms");
			}

			// Cookies from this client go to the route for BaseRequest.HostURL, whatever host the
			// url named.
			List<org.apache.http.cookie.Cookie> cookieList = client.getCookieStore().getCookies();

			RouteManager.getRoute(BaseRequest.HostURL).storeCookie(cookieList);

			return response;
		}
	}

	/**
	 * Set request method type.
	 * <p>
	 * This method must be called before {@link #makeRequest(String, byte[])}; the initial value is not a valid method.</p>
	 * 
	 * @param method
	 *            Method type
	 */
	public void setRequestMethod(final int method) {
		this.requestMethod = method;
	}

	/**
	 * @exclude
	 */
	@Override
	public void onPreferenceChanged(String prefKey, Object prefValue) {
		// A null key or value is ignored without any logging.
		if ((null == prefKey) || (null == prefValue)) {
			return;
		}

		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
			mLogger.d(TAG, "Got preference change notification: '" + prefKey + "' to value '" + prefValue + "'");
		}else{
			clientLogger.logDebug("Got preference change notification: '" + prefKey + "' to value '" + prefValue + "'");
		}
		if ("CONNECTIVITY_PROXY_HOST".equals(prefKey)) {
			this.mProxyHost = (String) prefValue;
		}
		else if ("CONNECTIVITY_PROXY_PORT".equals(prefKey)) {
			// A value that is not an Integer throws ClassCastException here.
			this.mProxyPort = (Integer) prefValue;
		}
	}
	
	
	
	/**
	 * Holds nothing to release; every makeRequest builds its own client.
	 */
	public void close(){
	}
	
	/**
	 * Assigned only when performance logging is enabled.
	 */
	PerformanceAgent pa ;
	
}
