/*
 * Cordova plugin that ties the web view to the shared DynamicCacheManager. initialize wires up the
 * cache manager, listens to the default shared preferences and restores the application URL stored
 * under "fioriURL". execute handles JavaScript actions and runs web view work on the UI thread.
 * remapUri strips the authproxy scheme prefix and serves cached copies of resources. evictAll, the
 * CacheListener callback, tells JavaScript that the cache was invalidated and clears the caches.
 * The application URL is kept in step across this field, the preferences and the cache manager.
 */
package com.sap.mp.cordova.plugins.cacheManager;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sap.kapsel.browser.cache.CacheListener;
import com.sap.kapsel.browser.cache.DynamicCacheManager;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager extends SMPBasePlugin implements CacheListener, SharedPreferences.OnSharedPreferenceChangeListener 
{
	/**
	 * Static, so it is reassigned on each initialize and shared by every instance.
	 */
	private static ClientLogger clientLogger;
	
    private DynamicCacheManager _cacheManager;
    private SharedPreferences _sharedPreferences;
    /**
     * Holds whichever callback context reached execute most recently; evictAll sends its
     * "cacheinvalidated" event only there.
     */
    private CallbackContext _currentCallbackContext;
    private String _applicationUrl;
    private boolean _lifecycleManagementEnabled = true;
    private boolean _cacheEnabled = true;
    /**
     * Set at the end of initialize from a plugin lookup; remapUri rewrites authproxy schemes only
     * when this is true.
     */
    private boolean mIsAuthProxyPresent;
    
	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 * 
	 * @param cordova
	 *            The context of the main Activity.
	 * @param webView
	 *            The CordovaWebView Cordova is running in.
	 */
	@Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) 
	{
		super.initialize(cordova, webView);
		
		clientLogger = super.getLogger("SMP_CACHE_MANAGER");
		_cacheManager = DynamicCacheManager.getInstance();
        _cacheManager.init(cordova.getActivity());
        // Routes the cache manager's evictAll callbacks to this plugin.
        _cacheManager.setCacheListener(this);

        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity().getApplicationContext());
        _sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // The empty default stands for "no URL stored", so only a non-empty value is restored.
        String currentFioriUrl = _sharedPreferences.getString("fioriURL", "");
        if (currentFioriUrl.length() > 0) {
        	setApplicationUrl(currentFioriUrl);
        }
        
        // Clear the WebView history on app start.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        });
		
		// Looks the plugin up by its service name; null means it is not installed.
		CordovaPlugin plugin = this.webView.getPluginManager().getPlugin("AuthProxy");
		mIsAuthProxyPresent = (plugin != null);
    }
   
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
        // The identity check limits handling to the preferences instance this plugin registered
        // on. A "fioriURL" change becomes the new application URL.
        if ((sharedPreferences == _sharedPreferences) && ("fioriURL".equals(key))) 
        {
        	// FIXME - may be worth checking if the url ENDS in a slash (/) and trimming it
            setApplicationUrl(sharedPreferences.getString(key, ""));
        } 
        else if ((sharedPreferences == _sharedPreferences) && ("ClearBrowserCache".equals(key))
        		&& (!sharedPreferences.getAll().get(key).toString().trim().isEmpty())) 
        {
        	// Reached only when the ClearBrowserCache value's string form is non-blank; a blank
        	// value leaves the caches alone.
        	clientLogger.logDebug("clearCache called");
        	clearCache();
        }
    }
   
	/**
	  * Executes the request and returns PluginResult.
	  * 
	  * @param action The action to execute.
	  * @param args The exec() arguments.
	 * @throws JSONException 
	  */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Every action, even an unknown one, replaces the stored context, so later events go to
        // the latest caller.
        setCurrentCallbackContext(callbackContext);

        if ("clearCache".equals(action)) {
            clientLogger.logDebug("clearCache called");
            // The cache is cleared on the UI thread because it touches the web view; true is
            // returned before the clearing finishes.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    clearCache();
                }
            });
            return true;
        }
        else if ("enableSAPUI5LifecycleManagement".equals(action)) {
            /** When disabled, checkForUpdates no longer triggers checkCacheInvalidation().
             **/
            clientLogger.logDebug("enableSAPUI5LifecycleManagement called");
            // A missing or non-boolean argument leaves management on.
            _lifecycleManagementEnabled = args.optBoolean(0, true);
            return true;
        } 
        else if ("setUrl".equals(action)) {
            // On a JSONException the error is only logged and the previous URL stays.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        setApplicationUrl(args.getString(0));
                    } catch (JSONException e) {
                        clientLogger.logDebug("Exception getting application URL from args.", e);
                        logStackTrace(clientLogger, e);
                    }
                }
            });

            return true;
        }
        else if ("checkForUpdates".equals(action)) {
            clientLogger.logDebug("checkForUpdates called");
            // Without a non-empty URL or with lifecycle management off, the action still returns
            // true but does nothing.
            if ((_applicationUrl != null) && (_applicationUrl.length() > 0) && _lifecycleManagementEnabled) {
            	
            	cordova.getActivity().runOnUiThread(new Runnable() {
            	
                    @Override
                    public void run() {
			    		// FIXME - refactor this to a function in CordovaWebView
			            String webViewURL = webView.getUrl();
			    		// webView.getUrl can be null before any page has loaded; then no check
			    		// runs.
			    		if (webViewURL != null) {
			    			webViewURL = webViewURL.split("\\?")[0]; // strip off query parameters
			    			webViewURL = webViewURL.split("#")[0]; // strip off hashes
			    		}
			    		
			    		// match scheme and hostPort
			    		if ((webViewURL != null) && (_applicationUrl.split(":")[1].indexOf(webViewURL.split(":")[1]) >= 0)) {
			    			_cacheManager.checkCacheInvalidation();
			    		}
                    }
                });
            }
            return true;
        }
        else if ("enableCache".equals(action)) 
        {
        	clientLogger.logDebug("enableCache called");
            // getBoolean throws JSONException when the argument is missing or not boolean, and
            // execute passes that on to Cordova.
            _cacheEnabled = args.getBoolean(0);
            return true;
        }
        else if ("reloadApplication".equals(action)) 
        {
        	clientLogger.logDebug("reloadApplication called");

            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // true also clears caches, history and cookies before the reload.
                    reloadApplication(true);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Clears both the DynamicCacheManager's store and the web view's own cache; the true argument
     * includes its disk files.
     */
    private void clearCache()
    {
    	_cacheManager.clearCache();
    	// REVIEW - I think we should remove this second clearCache below
        this.webView.clearCache(true);
        clientLogger.logDebug("Browser Cache cleared successfully");
    }
    
    private void setCurrentCallbackContext(CallbackContext callbackContext)
    {
        _currentCallbackContext = callbackContext;
    }
    
    private CallbackContext getCurrentCallbackContext()
    {
    	return _currentCallbackContext;
    }
    
    private String getApplicationUrl()
    {
    	return _applicationUrl;
    }
    
    private void setApplicationUrl(String applicationUrl)
    {
    	_applicationUrl = applicationUrl;
        // We unregister before writing the file so as to not get an onSharedPreferenceChangeListener fired while
        // you are writing one out.
        _sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString("fioriURL", _applicationUrl);
        editor.apply();

        // re-register to hear about any changes
        _sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        clientLogger.logDebug("Setting the application URL to " + _applicationUrl);
    	// remapUri only looks in the cache once the cache manager holds a non-null application
    	// URL.
    	_cacheManager.setApplicationUrl(_applicationUrl);
    }

	// Strips the authproxy scheme prefix when AuthProxy is present and serves
	// the resource from the cache if a cached copy exists.
	@Override
	public Uri remapUri(Uri url)
	{
		// The parent's remapping may be null. That value is returned on every path except a cache
		// hit.
		Uri authProxReturnedURL = super.remapUri(url);
		// True for schemes that begin with "authproxy"; for example, "authproxyhttps" becomes
		// "https".
		boolean hasHTTPScheme = url.getScheme().startsWith("authproxy");
		Uri cacheReturnedURL = null;
		if (hasHTTPScheme && mIsAuthProxyPresent) 
		{
			if (authProxReturnedURL != null) 
			{
				url = authProxReturnedURL;
			}
			
			// When the parent returned a URL, the prefix is stripped from that URL rather than
			// from the incoming one.
			String scheme = url.getScheme();
			scheme = scheme.replaceFirst("authproxy", "").trim();
			url = url.buildUpon().scheme(scheme).build();
        }

        // The cache is consulted with the stripped URL only when caching is enabled and the cache
        // manager has an application URL.
        if (_cacheEnabled && url != null && _cacheManager != null && _cacheManager.getApplicationUrl() != null) 
        {
            clientLogger.logDebug("Checking for cached file.");
            cacheReturnedURL = _cacheManager.getCachedFile(url.toString());
            if (cacheReturnedURL != null)
			{
				clientLogger.logDebug("Loading from cache: " + url.toString());
				return cacheReturnedURL;
			}
			else
			{
				clientLogger.logDebug("Loading from server: " + url.toString());		
				// On a cache miss the stripped URL is not returned; the caller gets the parent's
				// result, which may be null.
				return authProxReturnedURL;
			}
        }

		clientLogger.logDebug("Bypassing cache manager because URI or application url was null.");
		if (authProxReturnedURL != null)
		{
			clientLogger.logDebug("Loading from server: " + authProxReturnedURL.toString());	
			return authProxReturnedURL;
		}

		return authProxReturnedURL;
	}
    
    private void sendJSEvent(CallbackContext callbackContext, String type)
    {
        sendJSEvent(callbackContext, type, new JSONObject());
    }

    /**
     * The keep-callback flag lets the same JavaScript callback receive further events. With a null
     * context the event is dropped.
     */
    private void sendJSEvent(CallbackContext callbackContext, String type, JSONObject data)
    {
        try
        {
            data.put("type", type);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
            pluginResult.setKeepCallback(true);
            if(null != callbackContext){
                callbackContext.sendPluginResult(pluginResult);
            }
        }
        catch (JSONException ex)
        {
        	clientLogger.logDebug("Unexpected JSON exception sending JS event.");
        }
    }
    
    private void reloadApplication(boolean resetSessionData)
    {
        // Loading is stopped first. Caches, history and cookies are then cleared so no earlier
        // session data goes with the reload.
        if (resetSessionData) 
        {
            // Before we can load the app again, we clear the session and all session items
            // so that no session cookies from before are passed along.
            webView.stopLoading();
            clearCache();
            webView.clearHistory();
            webView.getCookieManager().clearCookies();
        }
        // Posting to the view's queue runs the load after the current UI work; it loads the
        // application URL held at that moment.
        webView.getView().post(() ->{
            webView.loadUrl(getApplicationUrl());
        });
    }

    @Override
    public void evictAll() 
    {
    	// The event is sent from a pool thread and the clearing runs on the UI thread, so the two
    	// may finish in either order.
    	cordova.getThreadPool().execute(new Runnable()
        {
    		@Override
            public void run()
            {
                sendJSEvent(getCurrentCallbackContext(), "cacheinvalidated");
            }
        });
    
        // clear the caches on the UI thread
    	cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() 
            {
            	clearCache();
            }
        });
    }
    
	@Override
	public void onPause(boolean multitasking) 
	{	
	}

	@Override
	public void onResume(boolean multitasking) 
	{	
	}

	@Override
	public void onReset() 
	{
	}

	@Override
	public void onDestroy() 
	{
	}
}
