/*
 * Connects the JavaScript layer to native HTTPS requests, web authentication strategies and
 * WebView authentication challenges. The execute method dispatches actions: request actions are
 * parsed on a thread-pool thread into a RequestInfo, checked against the Cordova whitelist and
 * sent through HttpsConnection, with an AuthProxyException turned into an error object. The SAML2,
 * OAuth2 and OTP strategy actions share the callback context stored by initWebStrategies.
 * Basic-auth and client-certificate challenges are answered on pool threads using the Logon
 * plugin, reached only by reflection, along with cached credentials, dialogs and key managers.
 * Much of the state is static and set in initialize, so the static helpers return null or do
 * nothing until initialize has run.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.sap.mp.cordova.plugins.core.Common;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.httpc.SAPCookieManager;
import com.sap.smp.client.httpc.authflows.SAML2Config;
import com.sap.smp.client.httpc.authflows.webstrategies.WebStrategies;
import com.sap.smp.client.supportability.ClientLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.security.Principal;

import javax.net.ssl.X509KeyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ICordovaClientCertRequest;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.ICordovaHttpAuthHandler;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AuthProxy is the plugin that defines the Javascript interface to the Kapsel auth-proxy aka Kapsel HTTPS library.
 * For the most part, the auth-proxy operates automatically once you launch your Kapsel
 * application.  Ordinarily, you would not need to interact with the AuthProxy plugin directly.
 */
public class AuthProxy extends SMPBasePlugin {

    /**
     * Package-visible and static so that the static helpers below, and other code in the package,
     * log under the same tag; it is null until initialize runs.
     */
    static ClientLogger clientLogger;
    
    /**
     * Set in initialize and replaced in onResume; getCordovaActivity returns this value.
     */
    private static Activity _cordovaActivity;
    /**
     * Needed by getSystemProxyInfo, which returns early while this is still null.
     */
    private static CordovaInterface _cordovaInterface;
    private static CordovaWebView _webView;
    
    /**
     * Holds the most recently initialized plugin, which getAnInstance returns to static callers.
     */
    private static AuthProxy _instance;
    
    /**
     * Cache for getAppID; null means no successful lookup yet, so the next call asks Logon again.
     */
    private static String _appID;
    /**
     * Tri-state cache for getAppCID: null means not looked up yet or reset by smp-reset-data, an
     * empty string means Logon has no connection ID, and any other value is the cached ID.
     */
    private static String _appCID;
    
    /**
     * Created in initialize and registered as a web strategy resolver; also handed to the manager
     * configurator.
     */
    private SAML2HybridStrategy  saml2Strategy;
    /**
     * Not registered as a resolver in initialize; it reaches the HTTPS library only through
     * getAuthProxyManagerConfigurator, and only while enabled.
     */
    private OAuth2HybridStrategy oAuth2Strategy;
    private AuthProxyOTPWebStrategy otpWebStrategy;
    /**
     * Stored by initWebStrategies and passed to every strategy enable call; onReset sets it back
     * to null.
     */
    private CallbackContext webStrategiesCallbackContext;
    
    /**
     * Static so the one-time Crosswalk session cookie removal in onMessage happens once per
     * process, not once per plugin instance; it is set only after the removal succeeds.
     */
    private static boolean _sessionCookiesCleared = false;
    /**
     * Created lazily by setupCookieManager on the first onPageStarted message.
     */
    private AuthProxyCookieManager cookieManager;
    
    /**
     * Read from the useragentprefix preference; null when config.xml does not set it.
     */
    static String _userAgentPrefix;
    
    /**
     * Checked by onReceivedClientCertRequest; it can be changed at run time through
     * setHandleX509Challenges.
     */
    private static boolean  _handleX509Challenges = true;
    
    /**
     * Checked by onReceivedHttpAuthRequest; when false, basic-auth challenges are left to the
     * default WebView handling.
     */
    private static boolean  _handleBasicAuthChallenges = true;
    
    /**
     * Exposed to the package through getRememberSystemCertificateSelection.
     */
    private static boolean _rememberSystemCertificateSelection = false;
    
    /**
     * Snapshot of the system properties taken by getSystemProxyInfo, together with the fields
     * below; the setters further down let other code replace them.
     */
    private static String httpNonProxyHosts, httpsNonProxyHosts;
    /**
     * Either Proxy.NO_PROXY, set at once, or a Proxy built later on a pool thread; it stays null
     * until one of the two happens.
     */
    private static Proxy originalHttpProxy, originalHttpsProxy;
    private static String originalHttpProxyHost, originalHttpProxyPort, originalHttpsProxyHost, originalHttpsProxyPort;
    
    /**
     * Sets up the plugin during initialization. A connectivity change receiver is registered,
     * the SAML 2.0 and OTP strategies are registered, the preferences from config.xml are read
     * and the system proxy properties are saved.
     * 
     * @param cordova The java Cordova reference from the loading Cordova environment.
     * @param view The java CordovaWebView reference from the loading Cordova environment.
     */
    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView view)
    {
        super.initialize(cordova, view);
        
        // The logger comes from the base plugin and is stored statically, so it is available to
        // every static helper from here on.
        clientLogger = super.getLogger("SMP_AUTH_PROXY");
        
        final Activity mainActivity = cordova.getActivity();
        // Registered on the application context, so the connectivity receiver is tied to the
        // application rather than to the activity.
        mainActivity.getApplicationContext().registerReceiver(
                new WifiChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            );
        _cordovaActivity = mainActivity;
        _cordovaInterface = cordova;
        _instance = this;
        _webView = view;
        saml2Strategy = new SAML2HybridStrategy();
        oAuth2Strategy = new OAuth2HybridStrategy();
        otpWebStrategy = new AuthProxyOTPWebStrategy();
        // Only the SAML2 and OTP strategies are registered as resolvers; OAuth2 is wired in
        // through getAuthProxyManagerConfigurator.
        WebStrategies.inst.registerResolver(saml2Strategy);
        WebStrategies.inst.registerResolver(otpWebStrategy);
        
        // Preferences are read by parsing config.xml through the activity assigned above.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this.getCordovaActivity());
        CordovaPreferences preferences = parser.getPreferences();
        
        // When a preference is absent the defaults apply: prefix null, X.509 handling on,
        // basic-auth handling on, and remembering the system certificate selection off.
        _userAgentPrefix = preferences.getString("useragentprefix", null);
        _handleX509Challenges = preferences.getBoolean("SAPKapselHandleX509Challenges", true);
        _handleBasicAuthChallenges = preferences.getBoolean("SAPKapselHandleBasicAuthChallenges", true);
        // The preference key must appear in config.xml spelled exactly as written here.
        _rememberSystemCertificateSelection = preferences.getBoolean("SAPKapselRemeberSystemCertificateSelection", false);
        
        // Persisted tracked domain paths are loaded before any request can be sent.
        HttpsConnection.readPersistedTrackedDomainPaths();
        
        getSystemProxyInfo();
    }
    
    @Override
    public void onReset() {
        webStrategiesCallbackContext = null;
        oAuth2Strategy.disable();
        saml2Strategy.disable();
    }
    
    /**
     * Returns a SAP Mobile Platform IManagerConfigurator instance which can be used to configure
     * the Kapsel HTTPS library.  OAuth2 support is added when the OAuth2 strategy is enabled,
     * and SAML2 support is added when the SAML2 strategy exists.
     *   
     * @return
     * An IManagerConfigurator instance with the configuration options needed to configure
     * the Kapsel HTTPS library.
     */
    public IManagerConfigurator getAuthProxyManagerConfigurator() {
        
        // A new configurator is built on each call, so it reflects the strategy state at the time
        // of the call.
        AuthProxyManagerConfigurator managerConfigurator = new AuthProxyManagerConfigurator(this.cordova.getActivity());
        if ( oAuth2Strategy.enabled() ) {
            managerConfigurator.addOAuth2Support(oAuth2Strategy);
        }
        // saml2Strategy is assigned in initialize, so once initialize has run this check always
        // passes.
        if ( saml2Strategy != null ) {
            managerConfigurator.addSAML2Support(saml2Strategy);
        }
        
        return managerConfigurator;
    }
    
    /**
     * Notifies FileKeyManager when the result of the permission request with request code 0 arrives.
     *  
     * @param requestCode
     * The request code of the permission request.
     * @param permissions
     * The requested permissions.
     * @param grantResults
     * The grant results for the requested permissions.
     * 
     * @throws JSONException
     * Declared by the Cordova plugin interface.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException
    {
        // Only request code 0 is forwarded to FileKeyManager; results for any other request code
        // are ignored here.
        if (requestCode == 0) {
            FileKeyManager.userPermissionResult();
        }
    }
    
    /**
     * Executes the given plugin action.
     * <p>
     * The parameters for the sendRequest action are, in this order:
     * </p>
     * <p><table>
     * <tr><th>Name</th><th>Description</th></tr>
     * <tr><td>method</td><td>the HTTP method (string)</td></tr>
     * <tr><td>url</td><td>the URL (string)</td></tr>
     * <tr><td>headers</td><td>header name:value pairs (JSON object)</td></tr>
     * <tr><td>requestBody</td><td>the body of your request as a string</td></tr>
     * <tr><td>userId</td><td>Used as input for the basic auth challenge.</td></tr>
     * <tr><td>password</td><td>Used as input for the basic auth challenge.</td></tr>
     * <tr><td>timeout</td><td>request timeout in seconds, 60 if missing (number)</td></tr>
     * <tr><td>certSource</td><td>Object that defines the source for the client's X.509 certificates (JSON object)</td></tr>
     * </table></p>
     * <p>
     * The sendRequest2 action takes method, url, headers, requestBody, timeout and an
     * authentication configuration object.
     * </p>
     * <p>
     * If an error occurs, the error callback receives an object with these fields:
     * </p>
     * <p><table>
     * <tr><th>Name</th><th>Description</th></tr>
     * <tr><td>errorCode</td><td>Kapsel auth-proxy error code (number)</td></tr>
     * <tr><td>description</td><td>error description (string)</td></tr>
     * <tr><td>nativeErrorCode</td><td>native error code, when available (number)</td></tr>
     * </table></p>
     * <p>
     * Invalid parameter values give error code -2, a URL that is not allowed by the
     * Cordova whitelist gives error code -121.
     * </p>
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        // Logged for every action, including the unrecognized ones rejected at the end.
        clientLogger.logDebug("AuthProxy native code invoked with action: " + action);
        
        if (action.equals("sendRequest")) {
            // Sending a request blocks on network I/O, so it runs on the Cordova thread pool while
            // execute returns true at once; the result arrives later through callbackContext.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        sendRequest(args, callbackContext);
                    } catch ( final AuthProxyException e ) {
                        clientLogger.logError(e.toString());
                        // The exception's code, message and optional native code become the error
                        // object described in the method comment.
                        callbackContext.error(createErrorObject(e.getErrorCode(), e.getMessage(), e.getNativeErrorCode()));
                    }
                }
            });
            
            return true;
        }
        else if (action.equals("sendRequest2")) {
            
            // Same threading as sendRequest; only the argument layout differs.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        sendRequest2(args, callbackContext);
                    } catch (final AuthProxyException e) {
                        clientLogger.logError(e.toString());
                        callbackContext.error(createErrorObject(e.getErrorCode(), e.getMessage(), e.getNativeErrorCode()));
                    }
                }
            });

            return true;
        }
        else if (action.equals("initWebStrategies")) {
            // No result is sent here; the context is kept and passed to later enableSAML2,
            // enableOAuth2 and enableOTP calls.
            webStrategiesCallbackContext = callbackContext;
            return true;
        }
        else if (action.equals("strategiesSAML2Complete")) {
            // args[0] is the cancelled flag; if it is missing or not a boolean, getBoolean throws
            // a JSONException out of execute.
            boolean cancelled = args.getBoolean(0);
            saml2Strategy.authenticationComplete(cancelled);
            callbackContext.sendPluginResult(new PluginResult(Status.OK));
            return true;
        }
        else if (action.equals("strategiesOTPComplete")) {
            boolean cancelled = args.getBoolean(0);
            otpWebStrategy.authenticationComplete(cancelled);
            callbackContext.sendPluginResult(new PluginResult(Status.OK));
            return true;
        }
        else if ( action.equals("clearClientCertPreferences") ) {
            // Clearing happens on the UI thread, and OK is sent only from the completion Runnable,
            // after the web engine has finished clearing or has been skipped.
            clearClientCertPreferences(new Runnable() {
                public void run() {
                    PluginResult result = new PluginResult(Status.OK);
                    callbackContext.sendPluginResult(result);
                }
            });
            return true;
        }
        else if (action.equals("enableSAML2")) {
            PluginResult result = null;
            // The three keys are read with getString, which throws a JSONException out of execute
            // when any of them is missing.
            JSONObject jsonObject = args.getJSONObject(0);
            
            String challengeHeaderName = jsonObject.getString("challengeHeaderName");
            String authorizationEndpointUrl = jsonObject.getString("authorizationEndpointURL");
            String finishEndpointUrlParam = jsonObject.getString("finishEndpointURLParam");
            
            if (challengeHeaderName != null && authorizationEndpointUrl != null && finishEndpointUrlParam != null) {
                // Uses the context stored by initWebStrategies; it is null if that action has not
                // been called since the plugin started or was last reset.
                saml2Strategy.enable(new SAML2Config(challengeHeaderName, authorizationEndpointUrl, finishEndpointUrlParam),
                                     webStrategiesCallbackContext);
                result = new PluginResult(Status.OK);
                
            } else {
                result = new PluginResult(Status.ERROR, "Invalid config");
            }
            
            callbackContext.sendPluginResult(result);
        }
        else if (action.equals("disableSAML2")) {
            saml2Strategy.disable();
            callbackContext.sendPluginResult(new PluginResult(Status.OK));
        }
        else if (action.equals("enableOAuth2")) {
            PluginResult result = null;
            JSONObject jsonObject = args.getJSONObject(0);
            
            OAuth2HybridStrategy.Config config = null;
            try {
                // A MalformedURLException from fromJSON is only logged, which leaves config null
                // and leads to the "Invalid config" error result below.
                config = OAuth2HybridStrategy.Config.fromJSON(jsonObject);
            } catch (MalformedURLException e) {
                clientLogger.logError("Malformed URL in OAuth2 config" + e.toString());
            }
            
            if (config != null) {
                oAuth2Strategy.enable(config, webStrategiesCallbackContext);
                result = new PluginResult(Status.OK);
            } else {
                result = new PluginResult(Status.ERROR, "Invalid config");
                callbackContext.sendPluginResult(result);
            }
            callbackContext.sendPluginResult(result);
            
        } else if (action.equals("disableOAuth2")) {
            oAuth2Strategy.disable();
            callbackContext.sendPluginResult(new PluginResult(Status.OK));
        }
        else if (action.equals("setOAuth2AccessToken")) {
            // optString returns an empty string rather than null when args[0] is missing.
            String accessToken = args.optString(0);
            oAuth2Strategy.authenticationComplete(accessToken);
            
            callbackContext.sendPluginResult(new PluginResult(Status.OK));
        } else if (action.equals("enableOTP")) {
   
            // The OTP strategy receives the stored web-strategies context; no result is sent to
            // this action's own callback.
            otpWebStrategy.enable(webStrategiesCallbackContext);
        }
        else if (action.equals("disableOTP")) {
            otpWebStrategy.disable();
        }
        else if (action.equals("setHandleX509")) {
            // A missing argument defaults to true, so X.509 handling is turned on.
            boolean handle = args.optBoolean(0, true);
            setHandleX509Challenges(handle);
            callbackContext.success();
        }
        else {
            clientLogger.logWarning("Unrecognized action: " + action);
            // Returning false makes Cordova report the action as invalid to the JavaScript caller.
            return false;
        }
        
        // If we get here, then there was no problem executing the action and sending a (delayed) response to the Javascript layer
        return true;
    }

    /**
     * Builds the error payload, adding nativeErrorCode only when it is non-null. For example,
     * (-121, "ERROR whitelist rejection: url='u'", null) gives
     * {"errorCode":-121,"description":"ERROR whitelist rejection: url='u'"}. If JSON building
     * fails, the method returns null.
     */
    static JSONObject createErrorObject(int errorCode, String description, Integer nativeErrorCode) {
        try {
            JSONObject errorObject = new JSONObject();
            errorObject.put("errorCode", errorCode);
            errorObject.put("description", description);
            if (nativeErrorCode != null) {
                errorObject.put("nativeErrorCode", nativeErrorCode);
            }
            return errorObject;
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Reads positional arguments 0 to 7 into a RequestInfo. Each argument is parsed in its own try
     * block, so the -2 error names the exact parameter that failed. isNull is true for an explicit
     * JSON null and for an index past the end of the array, so a shorter array is accepted: for
     * example, ["GET","u"] gives no headers, body or credentials, a 60-second timeout and
     * CertSource.create(null).
     */
    private void sendRequest(JSONArray args, CallbackContext callbackContext) throws AuthProxyException {
        RequestInfo requestInfo = new RequestInfo();
        
        try {
            requestInfo.setMethod(args.isNull(0) ? null : args.getString(0));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 1 (method):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "method"), e);
        }
        try {
            requestInfo.setUrl(args.isNull(1) ? null : args.getString(1));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 2 (url):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "url"), e);
        }
        try {
            requestInfo.setHeaders(args.isNull(2) ? null : args.getJSONObject(2));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 3 header):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "header"), e);
        }
        try {
            requestInfo.setRequestBody(args.isNull(3) ? null : args.getString(3));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 4 (requestBody):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "requestBody"), e);
        }
        try {
            requestInfo.setUserName(args.isNull(4) ? null : args.getString(4));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 5 (userId):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "userId for basic authentication"), e);
        }
        try {
            requestInfo.setPassword(args.isNull(5) ? null : args.getString(5));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 6 (password):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "password for basic authentication"), e);
        }
        try {
            // A missing or null timeout becomes 60; a value that getInt cannot turn into an int
            // gives error -2 for timeout.
            requestInfo.setTimeout(args.isNull(6) ? 60 : args.getInt(6));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 7 (timeout):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "timeout"), e);
        }
        try {
            // CertSource.create receives null when no certificate source is given.
            requestInfo.setCertSource(CertSource.create(args.isNull(7) ? null : args.getJSONObject(7)));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 8 (certSource):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "certSource"), e);
        }
        
        // The whitelist check comes after all parsing, so malformed arguments fail with -2 before
        // a URL can be rejected with -121.
        if (!webView.getPluginManager().shouldAllowRequest(requestInfo.getUrl())) {
            clientLogger.logError("The url (" + requestInfo.getUrl() + ") is not on the cordova whitelist.");
            throw new AuthProxyException(-121, String.format("ERROR whitelist rejection: url='%s'", requestInfo.getUrl()));
        }
        
        // Runs on the pool thread and blocks until HttpsConnection finishes; an AuthProxyException
        // thrown there reaches the catch in execute's Runnable.
        callbackContext.success(HttpsConnection.sendRequest(requestInfo));
    }
    
    /**
     * Shares arguments 0 to 3 with sendRequest but takes the timeout at index 4 and an
     * authentication configuration object at index 5, in place of credentials and certSource.
     */
    private void sendRequest2(JSONArray args, CallbackContext callbackContext) throws AuthProxyException {
        RequestInfo requestInfo = new RequestInfo();
        
        try {
            requestInfo.setMethod(args.isNull(0) ? null : args.getString(0));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 1 (method):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "method"), e);
        }
        try {
            requestInfo.setUrl(args.isNull(1) ? null : args.getString(1));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 2 (url):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "url"), e);
        }
        try {
            requestInfo.setHeaders(args.isNull(2) ? null : args.getJSONObject(2));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 3 header):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "header"), e);
        }
        try {
            requestInfo.setRequestBody(args.isNull(3) ? null : args.getString(3));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 4 (requestBody):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "requestBody"), e);
        }
        try {
            requestInfo.setTimeout(args.isNull(4) ? 60 : args.getInt(4));
        } catch (JSONException e) {
            clientLogger.logError("JSON exception on argument 7 (timeout):\n" + e.toString());
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "timeout"), e);
        }
        
        // optJSONObject gives null when index 5 is missing or is not an object; the certificate
        // source, challenge handling and redirect behaviour are all taken from the resulting
        // AuthConfiguration.
        AuthConfiguration authConfiguration = new AuthConfiguration(args.optJSONObject(5));
        requestInfo.setAuthConfiguration(authConfiguration);
        requestInfo.setCertSource(authConfiguration.getCertSource());
        requestInfo.setHandleChallenges(authConfiguration.getHandleChallenges());
        requestInfo.setFollowRedirects(authConfiguration.getFollowRedirects());
        
        if (!webView.getPluginManager().shouldAllowRequest(requestInfo.getUrl())) {
            clientLogger.logError("The url (" + requestInfo.getUrl() + ") is not on the cordova whitelist.");
            throw new AuthProxyException(-121, String.format("ERROR whitelist rejection: url='%s'", requestInfo.getUrl()));
        }
        
        callbackContext.success(HttpsConnection.sendRequest(requestInfo));
    }

    @Override
    public void onResume(boolean multitasking) {
        // The activity may have been recreated while the app was paused, so the static reference
        // is refreshed on every resume.
        _cordovaActivity = cordova.getActivity();
    }
    
    @Override
    public void onPause(boolean multitasking) {
        
    }
    
    /**
     * Returns null before initialize has run.
     */
    static Activity getCordovaActivity() {
        return _cordovaActivity;
    }
    
    static CordovaInterface getCordovaInterface() {
        return _cordovaInterface;
    }
    
    /**
     * Returns the most recently initialized plugin instance, or null before any initialize.
     */
    static AuthProxy getAnInstance() {
        return _instance;
    }
    
    /**
     * Looks up the connection ID with caching. A cached non-empty value is returned directly, and
     * a cached empty string makes the method return null without reflection. On a cache miss it
     * asks Logon for VK_CONNECTION_ID. If the result is null and Logon reports a passcode manager,
     * or if the Logon class is absent, the empty-string marker is cached. Other outcomes leave the
     * cache null, so the next call tries again.
     */
    static String getAppCID() {
        
        if (_appCID != null) {
            if (_appCID.isEmpty()) {
                return null;
            }
            return _appCID;
        }
        
        try {
            // Read the connection ID from Logon's secure store via reflection.
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method getSecureStoreObjectMethod = logonClass.getMethod("getSecureStoreObject", String.class);
            Object instance = getInstanceMethod.invoke(null);
            
            if (instance != null) {
                // The value is read through the same secure-store getter that getValueFromLogon
                // uses.
                _appCID = (String) getSecureStoreObjectMethod.invoke(instance, "VK_CONNECTION_ID");
                if (_appCID == null) {
                    Method isPasscodeManagerMethod = logonClass.getMethod("isPasscodeManager");
                    Boolean isPasscodeManager = (Boolean) isPasscodeManagerMethod.invoke(instance);
                    if (isPasscodeManager) {
                        _appCID = ""; // An empty value marks that no connection ID is available from Logon.
                    }
                }
            }
        } catch (final ClassNotFoundException e1) {
            // A missing Logon class will not appear later in the same process, so the lookup is
            // marked as finished; any other reflection failure leaves _appCID as it was, so the
            // lookup is retried.
            _appCID = "";
            clientLogger.logDebug("ClassNotFoundException while trying to get connection ID from Logon's datavault.");
        } catch (final IllegalArgumentException e2) {
            clientLogger.logWarning("IllegalArgumentException while trying to get connection ID from Logon's datavault: " + e2.getLocalizedMessage());
        } catch (final IllegalAccessException e3) {
            clientLogger.logWarning("IllegalAccessException while trying to get connection ID from Logon's datavault: " + e3.getLocalizedMessage());
        } catch (final InvocationTargetException e4) {
            clientLogger.logWarning("InvocationTargetException while trying to get connection ID from Logon's datavault: " + e4.getLocalizedMessage());
        } catch (final NoSuchMethodException e5) {
            clientLogger.logWarning("NoSuchMethodException while trying to get connection ID from Logon's datavault: " + e5.getLocalizedMessage());
        }
        
        return _appCID;
    }
    
    /**
     * This is called from cordova when a message is received.
     * On "onPageStarted" the cookie manager is set up and, once, the Crosswalk session
     * cookies are removed when a file:/// page starts.  On "smp-reset-data" the cookies,
     * tracked domain paths, the connection ID and the client certificate preferences are cleared.
     * 
     * @param appConnectionId
     * The message id.
     * @param data
     * Depending on the message, it may include additional information.  If not, it will be null.
     *
     */
    @Override
    public Object onMessage(String appConnectionId, Object data)
    {
        // The base class handles the message first, and its return value is passed back unchanged
        // after this plugin's own handling.
        Object superCodeSaysReturn = super.onMessage(appConnectionId, data);
        if ("onPageStarted".equals(appConnectionId)) {
            // Called on every page start; setupCookieManager creates and installs the cookie
            // handler only once.
            setupCookieManager();
            if (!_sessionCookiesCleared && data != null && data instanceof String) {
                String url = (String)data;
                if (url != null && url.startsWith("file:///")) {
                    ICordovaCookieManager cookieManager = webView.getCookieManager();
                    if (cookieManager != null && cookieManager.getClass().getName().equals("org.crosswalk.engine.XWalkCordovaCookieManager")) {
                        try {
                            Field managerField = cookieManager.getClass().getDeclaredField("cookieManager");
                            managerField.setAccessible(true);
                            Object cookieStore = managerField.get(cookieManager);
                            Method removeSessionCookie = cookieStore.getClass().getDeclaredMethod("removeSessionCookie");
                            removeSessionCookie.invoke(cookieStore);
                            _sessionCookiesCleared = true;
                            clientLogger.logDebug("Cleared Crosswalk session cookies.");
                        } catch (NoSuchFieldException e) {
                            clientLogger.logError("NoSuchFieldException while attempting to remove session cookies from the Crosswalk cookie store: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        } catch (IllegalAccessException e) {
                            clientLogger.logError("IllegalAccessException while attempting to remove session cookies from the Crosswalk cookie store: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        } catch (IllegalArgumentException e) {
                            clientLogger.logError("IllegalArgumentException while attempting to remove session cookies from the Crosswalk cookie store: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        } catch (NoSuchMethodException e) {
                            clientLogger.logError("NoSuchMethodException while attempting to remove session cookies from the Crosswalk cookie store: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        } catch (InvocationTargetException e) {
                            clientLogger.logError("InvocationTargetException while attempting to remove session cookies from the Crosswalk cookie store: " + e.getLocalizedMessage());
                            logStackTrace(clientLogger, e);
                        }
                    }
                }
            }
        }
        
        // On a data reset the steps run in this order: persisted tracked domain paths, Android
        // WebView cookies, the java.net default cookie store, and the Cordova web view's cookies.
        // Then the connection ID cache is reset to null so Logon is asked again, and the client
        // certificate choices are cleared asynchronously with no completion callback.
        if (appConnectionId.equals("smp-reset-data")) {
            clientLogger.logDebug("reset data message received.");
            HttpsConnection.clearPersistedTrackedDomainPaths();
            CookieManager androidCookieManager = CookieManager.getInstance();
            if (androidCookieManager != null) {
                androidCookieManager.removeAllCookie();
            }
            // The process-wide default handler, which setupCookieManager installs, is treated as a
            // java.net.CookieManager, and its store is emptied.
            java.net.CookieManager cookieManager = (java.net.CookieManager) java.net.CookieManager.getDefault();
            if (cookieManager != null) {
                CookieStore cookieStore = cookieManager.getCookieStore();
                if (cookieStore != null) {
                    cookieStore.removeAll();
                }
            }
            webView.getCookieManager().clearCookies();
            _appCID = null;
            clearClientCertPreferences(null);
        }
        
        return superCodeSaysReturn;
    }
    
    /**
     * Wraps the web view's cookie manager and installs it as the process-wide default
     * CookieHandler used by java.net connections. The null check ensures this happens only once
     * per plugin instance.
     */
    private void setupCookieManager() {
        if (cookieManager == null) {
            cookieManager = new AuthProxyCookieManager(webView.getCookieManager());
            SAPCookieManager.getInstance().setForceOverride(false);
            CookieHandler.setDefault(cookieManager);
        }
    }
    
    static CordovaWebView getWebView() {
        return _webView;
    }
    
   /**
    * Loops though the argument string's characters and
    * checks for invalid ones.  Invalid characters have ASCII
    * values between 0 and 31, inclusive.
    * 
    * @param originalValue
    * The cookie value (non-null) before any change
    * @return value
    * The original cookie value, or "" if it contained
    * any invalid character.
    */
    private String validateCookieValue(String originalValue) {
        // Example: "ab\n" contains the character with code 10, so the whole value becomes an empty
        // string; "ab" is returned unchanged. One control character anywhere discards the whole
        // value rather than stripping it.
        for (int i = 0; i < originalValue.length(); i++) {
            char c = originalValue.charAt(i);
            if (c >= 0 && c <= 31) {
                clientLogger.logError("Cookie had invalid character(s).  Setting value to \"\"." );
                return "";
            }
        }
        
        return originalValue;
    }
    
    /**
     * Reads one key from Logon's secure store by reflection on every call. It returns null when
     * the Logon class is absent, when getInstance gives null or when any reflection step fails. A
     * missing class is logged only at debug level; the other failures are logged with stack
     * traces.
     */
    static String getValueFromLogon(final String key) {
        try {
            // NOTE: we could cache the whole VK struct, instead of querying Logon repeatedly.
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method getSecureStoreObjectMethod = logonClass.getMethod("getSecureStoreObject", String.class);
            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) return null;
            return (String) getSecureStoreObjectMethod.invoke(instance, key);
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logDebug("ClassNotFoundException while trying to get value from Logon's datavault.");
        } catch ( final IllegalArgumentException e2 ) {
            clientLogger.logError("IllegalArgumentException while trying to get value from Logon's datavault: " + e2.getLocalizedMessage());
            logStackTrace(clientLogger, e2);
        } catch ( final IllegalAccessException e3 ) {
            clientLogger.logError("IllegalAccessException while trying to get value from Logon's datavault: " + e3.getLocalizedMessage());
            logStackTrace(clientLogger, e3);
        } catch ( final InvocationTargetException e4 ) {
            clientLogger.logError("InvocationTargetException while trying to get value from Logon's datavault: " + e4.getLocalizedMessage());
            logStackTrace(clientLogger, e4);
        } catch ( final NoSuchMethodException e5 ) {
            clientLogger.logError("NoSuchMethodException while trying to get value from Logon's datavault: " + e5.getLocalizedMessage());
            logStackTrace(clientLogger, e5);
        }
        return null;
    }
    
    /**
     * Writes one key/value pair to Logon's secure store by reflection. When Logon is absent or its
     * instance is null, the method only logs and returns.
     */
    static void setValueInLogon(final String key, final String value) {
        try {
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method setSecureStoreObjectMethod = logonClass.getMethod("setSecureStoreObject", String.class, String.class);
            Object instance = getInstanceMethod.invoke(null);
            if (instance != null) {
                setSecureStoreObjectMethod.invoke(instance, key, value);
            } else {
                clientLogger.logWarning("AuthProxy could not get a non-null instance of MAFLogonCoreCDVPlugin.");
            }
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logDebug("ClassNotFoundException while trying to get value from Logon's datavault.");
        } catch ( final IllegalArgumentException e2 ) {
            clientLogger.logError("IllegalArgumentException while trying to get value from Logon's datavault: " + e2.getLocalizedMessage());
            logStackTrace(clientLogger, e2);
        } catch ( final IllegalAccessException e3 ) {
            clientLogger.logError("IllegalAccessException while trying to get value from Logon's datavault: " + e3.getLocalizedMessage());
            logStackTrace(clientLogger, e3);
        } catch ( final InvocationTargetException e4 ) {
            clientLogger.logError("InvocationTargetException while trying to get value from Logon's datavault: " + e4.getLocalizedMessage());
            logStackTrace(clientLogger, e4);
        } catch ( final NoSuchMethodException e5 ) {
            clientLogger.logError("NoSuchMethodException while trying to get value from Logon's datavault: " + e5.getLocalizedMessage());
            logStackTrace(clientLogger, e5);
        }
    }

    /**
     * Returns the String[] that Logon's getRegistrationDetails gives back, or null under the same
     * conditions as getValueFromLogon.
     */
    static String[] getRegistrationDetailsFromLogon() {
        try {
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method getRegistrationDetailsMethod = logonClass.getMethod("getRegistrationDetails");
            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) return null;
            return (String[]) getRegistrationDetailsMethod.invoke(instance);
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logDebug("ClassNotFoundException while trying to get value from Logon's datavault.");
        } catch ( final IllegalArgumentException e2 ) {
            clientLogger.logError("IllegalArgumentException while trying to get value from Logon's datavault: " + e2.getLocalizedMessage());
            logStackTrace(clientLogger, e2);
        } catch ( final IllegalAccessException e3 ) {
            clientLogger.logError("IllegalAccessException while trying to get value from Logon's datavault: " + e3.getLocalizedMessage());
            logStackTrace(clientLogger, e3);
        } catch ( final InvocationTargetException e4 ) {
            clientLogger.logError("InvocationTargetException while trying to get value from Logon's datavault: " + e4.getLocalizedMessage());
            logStackTrace(clientLogger, e4);
        } catch ( final NoSuchMethodException e5 ) {
            clientLogger.logError("NoSuchMethodException while trying to get value from Logon's datavault: " + e5.getLocalizedMessage());
            logStackTrace(clientLogger, e5);
        }
        return null;
    }
    
    /**
     * Logon's getAppID is called statically through invoke(null). The result is cached only when
     * non-null; a null result or a failure leaves _appID null, so the next call asks again.
     */
    static String getAppID() {
        if (_appID != null) return _appID;
        
        try {
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getAppIDMethod = logonClass.getMethod("getAppID");
            _appID = (String)getAppIDMethod.invoke(null);
            return _appID;
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logDebug("ClassNotFoundException while trying to get value from Logon's appID.");
        } catch ( final IllegalArgumentException e2 ) {
            clientLogger.logError("IllegalArgumentException while trying to get value from Logon's appID: " + e2.getLocalizedMessage());
            logStackTrace(clientLogger, e2);
        } catch ( final IllegalAccessException e3 ) {
            clientLogger.logError("IllegalAccessException while trying to get value from Logon's appID: " + e3.getLocalizedMessage());
            logStackTrace(clientLogger, e3);
        } catch ( final InvocationTargetException e4 ) {
            clientLogger.logError("InvocationTargetException while trying to get value from Logon's appID: " + e4.getLocalizedMessage());
            logStackTrace(clientLogger, e4);
        } catch ( final NoSuchMethodException e5 ) {
            clientLogger.logError("NoSuchMethodException while trying to get value from Logon's appID: " + e5.getLocalizedMessage());
            logStackTrace(clientLogger, e5);
        }
        
        return null;
    }
    
    /**
     * Asks Logon for a key manager for the current app ID, obtained through getAppID. It returns
     * null when Logon or the method is missing, when the instance is null or when the call fails;
     * only an InvocationTargetException is logged at debug level.
     */
    static X509KeyManager getLogonKeyManager() {
        try {
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method getLogonCertificateMethod = logonClass.getMethod("getLogonCertificate", String.class);
            Object instance = getInstanceMethod.invoke(null);
            Object[] args = new Object[1];
            args[0] = getAppID();
            
            if (instance == null) return null;
            
            return (X509KeyManager) getLogonCertificateMethod.invoke(instance, args);
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logError("Attempted to retrieve certificate from logon manager, but required library is missing!");
        } catch ( final NoSuchMethodException e2 ) {
            clientLogger.logError("Attempted to retrieve certificate from logon manager, but required method is missing!");
        } catch ( final IllegalArgumentException e3 ) {
            clientLogger.logError("Getting certificate from Logon Manager failed due to IllegalArgumentException: " + e3.getLocalizedMessage());
        } catch ( final IllegalAccessException e4 ) {
            clientLogger.logError("Getting certificate from Logon Manager failed due to IllegalAccessException: " + e4.getLocalizedMessage());
        } catch ( final InvocationTargetException e5 ) {
            clientLogger.logDebug("Getting certificate from Logon Manager failed due to InvocationTargetException: " + e5.getLocalizedMessage());
        }
        
        return null;
    }
    
    /**
     * Passes a new backend password to Logon by reflection; it is used when the user changes the
     * password for the Logon host in the basic-auth dialog.
     */
    static void setBackendPassword(final String password) {
        try {
            Class<?> logonClass = Class.forName("com.sap.maf.html5.android.MAFLogonCoreCDVPlugin");
            Method getInstanceMethod = logonClass.getMethod("getInstance");
            Method setBackendPasswordMethod = logonClass.getMethod("setBackendPassword", String.class);
            Object instance = getInstanceMethod.invoke(null);
            
            setBackendPasswordMethod.invoke(instance, password);
        } catch ( final ClassNotFoundException e1 ) {
            clientLogger.logError("Attempted change backend password in Logon, but required library is missing!");
        } catch ( final NoSuchMethodException e2 ) {
            clientLogger.logError("Attempted change backend password in Logon, but required method is missing!");
        } catch ( final IllegalArgumentException e3 ) {
            clientLogger.logError("Attempting to change backend password in Logon failed due to IllegalArgumentException: " + e3.getLocalizedMessage());
        } catch ( final IllegalAccessException e4 ) {
            clientLogger.logError("Attempting to change backend password in Logon failed due to IllegalAccessException: " + e4.getLocalizedMessage());
        } catch ( final InvocationTargetException e5 ) {
            clientLogger.logError("Attempting to change backend password in Logon failed due to InvocationTargetException: " + e5.getLocalizedMessage());
        }
    }
    
    /**
     * Decides whether a basic-auth challenge is the first attempt, in which stored or cached
     * credentials may be tried without asking the user. Under Crosswalk, it calls isFirstAttempt
     * on the engine handler wrapped inside the Cordova handler. Otherwise it asks the wrapped
     * Android HttpAuthHandler whether the stored credentials for the host may be used, which is
     * false once the server has rejected them. Every reflection failure gives false, which sends
     * the caller straight to the dialog.
     */
    private boolean isFirstHttpAuthRequest(ICordovaHttpAuthHandler handler) {
        if (Common.crosswalkInUse(webView)) {
            try {
                Field handlerField = handler.getClass().getDeclaredField("handler");
                handlerField.setAccessible(true);
                Object wrappedHandler =  handlerField.get(handler);
                Method isFirstAttemptMethod = wrappedHandler.getClass().getDeclaredMethod("isFirstAttempt");
                isFirstAttemptMethod.setAccessible(true);
                Object isFirstAttempt = isFirstAttemptMethod.invoke(wrappedHandler);
                if (isFirstAttempt != null && isFirstAttempt instanceof Boolean) {
                    return (Boolean)isFirstAttempt;
                }
            } catch (NoSuchFieldException e) {
                // Fall through to false.
            } catch (IllegalAccessException e) {
                // Fall through to false.
            } catch (InvocationTargetException e) {
                // Fall through to false.
            } catch (NoSuchMethodException e) {
                // Fall through to false.
            }
            return false;
        }
        try {
            Field handlerField = handler.getClass().getDeclaredField("handler");
            handlerField.setAccessible(true);
            HttpAuthHandler httpAuthHandler = (HttpAuthHandler)handlerField.get(handler);
            return httpAuthHandler.useHttpAuthUsernamePassword();
        } catch (NoSuchFieldException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
    
    /**
     * Under Crosswalk, reads the key types from the engine request wrapped inside the Cordova
     * request, and returns null if reflection fails. When that value is not a String[], or
     * Crosswalk is not in use, the Cordova request's own getKeyTypes is used.
     */
    private String[] getKeyTypes(ICordovaClientCertRequest request) {
        if (Common.crosswalkInUse(webView)) {
            try {
                Field requestField = request.getClass().getDeclaredField("request");
                requestField.setAccessible(true);
                Object r =  requestField.get(request);
                Method getKeyTypesMethod = r.getClass().getDeclaredMethod("getKeyTypes");
                getKeyTypesMethod.setAccessible(true);
                Object keyTypes = getKeyTypesMethod.invoke(r);
                if (keyTypes != null && keyTypes instanceof String[]) {
                    return (String[])keyTypes;
                }
            } catch (NoSuchFieldException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
         
        return request.getKeyTypes();
    }
    
    /**
     * Follows the same pattern as getKeyTypes, but for the accepted certificate issuers; a null
     * result is passed on to chooseClientAlias.
     */
    private Principal[] getPrincipals(ICordovaClientCertRequest request) {
        if (Common.crosswalkInUse(webView)) {
            try {
               Field requestField = request.getClass().getDeclaredField("request");
               requestField.setAccessible(true);
               Object r =  requestField.get(request);
               Method getKeyTypesMethod = r.getClass().getDeclaredMethod("getPrincipals");
               getKeyTypesMethod.setAccessible(true);
               Object principals = getKeyTypesMethod.invoke(r);
               if (principals != null && principals instanceof Principal[]) {
                   return (Principal[])principals;
               }
            } catch (NoSuchFieldException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        
        return request.getPrincipals();
    }
    
    /**
     * Splits at the first colon only. "h1:8443" becomes host "h1" with port "8443", while "h1"
     * alone is checked with a null port, which matches on host name alone.
     */
    private boolean isLogonHost(final String host) {
        String[] parts = host.split(":", 2);
        if (parts.length == 1) {
            return isLogonHost(parts[0], null);
        }
        
        return isLogonHost(parts[0], parts[1]);
    }
    
    /**
     * Exact, case-sensitive comparison with Logon's VK_HOST_NAME and, when a port is given,
     * VK_HOST_PORT. For example, with Logon host "h1" and port "443", "h1:8443" is not a Logon
     * host but "h1" is. Without Logon the result is always false.
     */
    private boolean isLogonHost(String hostname, String port) {
        String logonHost = getValueFromLogon("VK_HOST_NAME");
        if (logonHost == null || ! hostname.equals(logonHost)) {
            return false;
        }
        
        if (port != null) {
            return port.equals(getValueFromLogon("VK_HOST_PORT"));
        } else return true;
    }
    
    /**
     * Runs on the UI thread because WebView calls must be made there. It first drops cached SSL
     * socket factories and stored key aliases, then clears the web engine's remembered certificate
     * choices. completedMethod may be null, as it is for smp-reset-data.
     */
    private void clearClientCertPreferences(final Runnable completedMethod) {
        cordova.getActivity().runOnUiThread(new Runnable()
            {
                public void run() {
                    SSLContextManager.clearSocketFactories();
                    SystemKeyManager.removeAllStoredAliases();
                    if (Common.crosswalkInUse(webView)) {
                       View v = webView.getView();
                       try { 
                           // The Crosswalk method is looked up on the view's direct superclass. If
                           // the lookup or the call fails, the completion Runnable runs directly,
                           // so the JavaScript callback still gets its result.
                           Method m = v.getClass().getSuperclass().getDeclaredMethod("clearClientCertPreferences", Runnable.class);
                           m.invoke(v, completedMethod);
                       } catch (InvocationTargetException e) {
                           clientLogger.logError("Crosswalk clearClientCertPreferences is not available.", e);
                           if ( completedMethod != null ) {
                               completedMethod.run();
                           }
                       } catch (IllegalAccessException e) {
                           clientLogger.logError("Crosswalk clearClientCertPreferences is not available.", e);
                           if ( completedMethod != null ) {
                               completedMethod.run();
                           }
                       } catch (NoSuchMethodException e) {
                           clientLogger.logError("Crosswalk clearClientCertPreferences is not available.", e);
                           if ( completedMethod != null ) {
                               completedMethod.run();
                           }
                       }
                    } else {
                        // Not Crosswalk.
                        WebView.clearClientCertPreferences(completedMethod);
                    }
                }
            }
        );
    }
    
    /**
     * Returns the user and password stored in Logon only when both are present; otherwise null,
     * which stops the challenge flow from proceeding automatically with Logon credentials.
     */
    private String[] getLogonCredentials() {
        
        String user = getValueFromLogon("VK_ENDPOINT_USER");
        String password = getValueFromLogon("VK_ENDPOINT_PASSWORD");
        
        if (user != null && password != null) {
            return new String[] { user, password };
        }
        
        return null;
    }
    
    /**
     * Kept for callers of the old API; it always returns false.
     */
    @Deprecated
    public static boolean isRedirectingRequests() {
        return false;
    }
    
    @Override
    public boolean onReceivedHttpAuthRequest(final CordovaWebView view, final ICordovaHttpAuthHandler handler, final String host, final String realm) {
        
        // Returning false tells Cordova this plugin did not take the challenge, so default WebView
        // handling applies.
        if (!_handleBasicAuthChallenges) {
            return false;
        }
        
        // The work runs on a pool thread because it reads Logon by reflection and may block on a
        // credentials dialog; returning true right away marks the challenge as handled.
        cordova.getThreadPool().execute(new Runnable() {
            @Override public void run() {
                
                String[] credentials = null;
                boolean isLogonHost = isLogonHost(host);
                
                if (isLogonHost) {
                    credentials = getLogonCredentials();
                }
                
                // On a first attempt, Logon credentials are used for the Logon host. For any other
                // host, or when Logon has none, cached credentials for the host and realm are
                // used. They are stored as "user:password" and split at the first colon, so
                // "u:p:w" gives user "u" and password "p:w".
                if (isFirstHttpAuthRequest(handler)) {
                    if (isLogonHost && credentials != null) {
                        handler.proceed(credentials[0], credentials[1]);
                        return;
                    } else {
                        String cachedCredentials = HttpsConnection.getCachedBasicAuthCredentials(host, realm);
                        if (cachedCredentials != null) {
                            credentials = cachedCredentials.split(":", 2);
                            handler.proceed(credentials[0], credentials[1]);
                            return;
                        }
                    }
                }
                
                // Reached on a retry, or when nothing stored was available; the dialog is shown
                // with the Logon user name filled in for the Logon host.
                BasicAuthDialogManager dialogManager = BasicAuthDialogManager.getInstance();
                
                String prefilledUsername = null;
                
                if (isLogonHost) {
                    prefilledUsername = getValueFromLogon("VK_ENDPOINT_USER");
                }
                
                String[] enteredCredentials = dialogManager.getBasicAuthCredentials(host, realm, prefilledUsername, null);
                
                // A null result from the dialog is treated as a cancellation, and the handler is
                // cancelled.
                if (enteredCredentials != null) {
                    // For the Logon host with stored credentials, the entered password is pushed
                    // to Logon only if the user name was not changed, and nothing is cached. For
                    // any other case the entry is cached per host and realm for the next first
                    // attempt.
                    if (isLogonHost && credentials != null) {
                        if (prefilledUsername != null && prefilledUsername.equals(enteredCredentials[0])) {
                            setBackendPassword(enteredCredentials[1]);
                        }
                    } else {
                        HttpsConnection.cacheBasicAuthCredentials(host, realm, enteredCredentials[0] + ":" + enteredCredentials[1]);
                    }
                    
                    handler.proceed(enteredCredentials[0], enteredCredentials[1]);
                } else {
                    handler.cancel();
                }
            }
        });
        
        return true;
    }

    @Override
    public boolean onReceivedClientCertRequest(final CordovaWebView view, final ICordovaClientCertRequest request) {
        // When disabled, false hands the certificate request back to default handling.
        if ( !_handleX509Challenges ) {
            return false;
        }
        
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                
                // Alias choice may involve user interaction or key store access, so it runs on a
                // pool thread; the key manager is scoped to the requesting host and port.
                AllPurposeKeyManager keyManager = new AllPurposeKeyManager(cordova.getActivity(), request.getHost(), request.getPort());
                
                String alias = keyManager.chooseClientAlias(getKeyTypes(request), getPrincipals(request), null);
                
                // A chosen alias supplies both the private key and its chain; no alias cancels the
                // request, so the connection goes on without a client certificate or fails on the
                // server side.
                if (alias != null) {
                    request.proceed(keyManager.getPrivateKey(alias), keyManager.getCertificateChain(alias));
                } else {
                    request.cancel();
                }
            }
        });
        
        return true;
    }
    
    /**
     * Sets whether client certificate (X.509) requests from the web view are handled by this plugin.
     * 
     * @param handle
     * true to handle client certificate requests, false to leave them to the default handling.
     */
    public static void setHandleX509Challenges(boolean handle) {
        // Affects only challenges received after this call.
        _handleX509Challenges = handle;
    }
    
    static boolean getRememberSystemCertificateSelection() {
        return _rememberSystemCertificateSelection;
    }
    
    /**
     * Snapshots the proxy system properties and derives a Proxy for HTTP and for HTTPS. A side
     * counts as having no proxy when its host is null, empty or "localhost" and its port is null,
     * "0" or "-1"; for example, an unset host and port give Proxy.NO_PROXY at once. Otherwise, as
     * with host "p" and port "8080", the Proxy is built on a pool thread, because building the
     * InetSocketAddress resolves the host name. Until that task finishes, the field keeps its
     * previous value, which is null on the first call.
     */
    static void getSystemProxyInfo()
    {
        if (_cordovaInterface == null) {
            return;
        }

        httpNonProxyHosts = System.getProperty("http.nonProxyHosts");
        httpsNonProxyHosts = System.getProperty("https.nonProxyHosts");
        originalHttpProxyHost = System.getProperty("http.proxyHost");
        originalHttpProxyPort = System.getProperty("http.proxyPort");
        originalHttpsProxyHost = System.getProperty("https.proxyHost");
        originalHttpsProxyPort = System.getProperty("https.proxyPort");

        if (((originalHttpProxyHost == null) || originalHttpProxyHost.isEmpty() || originalHttpProxyHost.equals("localhost"))
                && ((originalHttpProxyPort == null) || originalHttpProxyPort.equals("0") || originalHttpProxyPort.equals("-1")))
        {
            // If both host and port are undefined we can assume there is no proxy,
            // so to save time we can use NO_PROXY and skip making a network request
            originalHttpProxy = Proxy.NO_PROXY;
        }
        else
        {
            // Get proxy info with a network request in the background thread
            _cordovaInterface.getThreadPool().execute(new Runnable() {
                public void run() {
                    // The port property is parsed as a decimal integer, so "8080" becomes 8080.
                    InetSocketAddress proxyInfo = new InetSocketAddress(getOriginalHttpProxyHost(), Integer.parseInt(getOriginalHttpProxyPort()));
                    originalHttpProxy = new Proxy(Type.HTTP, proxyInfo);
                }
            });
        }
        
        if (((originalHttpsProxyHost == null) || originalHttpsProxyHost.isEmpty() || originalHttpsProxyHost.equals("localhost"))
                && ((originalHttpsProxyPort == null) || originalHttpsProxyPort.equals("0") || originalHttpsProxyPort.equals("-1")))
        {
            // If both host and port are undefined we can assume there is no https proxy,
            // so to save time we can use NO_PROXY and skip making a network request
            originalHttpsProxy = Proxy.NO_PROXY;
        }
        else
        {
            // Get https proxy info with a network request in the background thread
            _cordovaInterface.getThreadPool().execute(new Runnable() {
                public void run() {
                    InetSocketAddress proxyInfo = new InetSocketAddress(getOriginalHttpsProxyHost(), Integer.parseInt(getOriginalHttpsProxyPort()));
                    // The HTTPS proxy also uses Type.HTTP, the java.net proxy type for HTTP
                    // proxies, including those carrying HTTPS traffic.
                    originalHttpsProxy = new Proxy(Type.HTTP, proxyInfo);
                }
            });
        }
    }

    /**
     * Returns null before getSystemProxyInfo has assigned a value, or while its background task is
     * still running.
     */
    static Proxy getOriginalHttpProxy() {
        return originalHttpProxy;
    }

    /**
     * Replaces the snapshot taken by getSystemProxyInfo; a later call to getSystemProxyInfo
     * overwrites it again.
     */
    static void setOriginalHttpProxy(Proxy originalHttpProxy) {
        AuthProxy.originalHttpProxy = originalHttpProxy;
    }

    static Proxy getOriginalHttpsProxy() {
        return originalHttpsProxy;
    }

    static void setOriginalHttpsProxy(Proxy originalHttpsProxy) {
        AuthProxy.originalHttpsProxy = originalHttpsProxy;
    }

    /**
     * Raw value of the http.nonProxyHosts property as captured at snapshot time; null if the
     * property was unset.
     */
    static String getHttpNonProxyHosts() {
        return httpNonProxyHosts;
    }

    static void setHttpNonProxyHosts(String httpNotProxyHosts) {
        AuthProxy.httpNonProxyHosts = httpNotProxyHosts;
    }

    /**
     * Raw value of the https.nonProxyHosts property as captured at snapshot time; null if the
     * property was unset.
     */
    static String getHttpsNonProxyHosts() {
        return httpsNonProxyHosts;
    }

    static void setHttpsNonProxyHosts(String httpsNonProxyHosts) {
        AuthProxy.httpsNonProxyHosts = httpsNonProxyHosts;
    }

    static void setOriginalHttpProxyHost(String originalHttpProxyHost) {
        AuthProxy.originalHttpProxyHost = originalHttpProxyHost;
    }

    /**
     * Also read by the background task in getSystemProxyInfo, so a change made before that task
     * runs affects the Proxy it builds.
     */
    static String getOriginalHttpProxyHost() {
        return originalHttpProxyHost;
    }

    static void setOriginalHttpProxyPort(String originalHttpProxyPort) {
        AuthProxy.originalHttpProxyPort = originalHttpProxyPort;
    }

    /**
     * Also read and parsed by the background task in getSystemProxyInfo.
     */
    static String getOriginalHttpProxyPort() {
        return originalHttpProxyPort;
    }

    static void setOriginalHttpsProxyHost(String originalHttpsProxyHost) {
        AuthProxy.originalHttpsProxyHost = originalHttpsProxyHost;
    }

    /**
     * Also read by the HTTPS background task in getSystemProxyInfo.
     */
    static String getOriginalHttpsProxyHost() {
        return originalHttpsProxyHost;
    }

    static void setOriginalHttpsProxyPort(String originalHttpsProxyPort) {
        AuthProxy.originalHttpsProxyPort = originalHttpsProxyPort;
    }

    /**
     * Also read and parsed by the HTTPS background task in getSystemProxyInfo.
     */
    static String getOriginalHttpsProxyPort() {
        return originalHttpsProxyPort;
    }

    /**
     * Deprecated; does nothing.
     */
    @Deprecated
    public static void startInterceptingIfNeeded() {}
}
