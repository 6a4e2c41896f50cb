package com.sap.mp.settingsexchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SettingsExchange plugin exchanges settings such as the Fiori URL, the white list
 * and the connection information between the web application and the native side.
 * 
 */
public class SettingsExchange extends SMPBasePlugin {
	// Constants for logging
	static String LOGGER_TAG = "SMP_SETTINGS";
	public static ClientLogger clientLogger;

	private static CordovaActivity cordovaActivity;
	private static SharedPreferences sharedPrefs;
	/** object used for lock in order to proect the whitelist and fioriURL against race condition*/
	private final static Object lockWhitelistUrs = new Object();
	private static boolean isAllUrlAllowed;
	private static ArrayList<String> whiteListUris;
	private static String m_FioriURL;
	private static String m_fioriURLScheme;
	private static String m_fioriURLHost;
	private static int m_fioriURLPort;
	private static JSONObject moduleList;
	private static JSONArray connectionInformation;
	private static HashMap mandatoryPlugins;
	private static boolean isFioriClient;
    private static final int MAX_TOAST_TIMES = 3;
	

	/**
	 * Constructor.
	 */
	public SettingsExchange() {
		
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		clientLogger = super.getLogger(LOGGER_TAG);
		cordovaActivity = (CordovaActivity)cordova.getActivity();
		CordovaPlugin plugin = this.webView.getPluginManager().getPlugin("FioriClient");
		isFioriClient = (plugin != null);
	}

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            The exec() arguments, wrapped in a JSONArray.
	 * @param callbackContext
	 *            The callback context to be invoked upon completion.
	 * @return True if the action was valid, false if not.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// This action is handled completely here and does not reach super.execute. Every other
		// action, including the ones handled below, falls through to super.execute.
		if (action.equalsIgnoreCase("invalidateModuleList")) {
			invalidateModuleList(args, callbackContext);
			return true;
		}
		if (action.equalsIgnoreCase("setFioriURL")) {
			setFioriURL(args, callbackContext);
		} else if (action.equalsIgnoreCase("setWhiteList")) {
			setWhiteList(args, callbackContext);
		} else if (action.equalsIgnoreCase("getScreenSize")) {
			getScreenSize(callbackContext);
		} else if (action.equalsIgnoreCase("getConnectionInfo")) {
			getConnectionInfo(args,callbackContext);
		} else if (action.equalsIgnoreCase("setConnectionInfo")) {
			setConnectionInfo(args,callbackContext);
		}
		return super.execute(action, args, callbackContext);
	}
	
	/**
	 * Returns the first element of the array last passed to setConnectionInfo. Before any call it
	 * fails with the string "{}".
	 */
	public void getConnectionInfo(JSONArray args, CallbackContext callbackContext) {
		if (connectionInformation != null) {
			try {
				callbackContext.success(connectionInformation.getJSONObject(0));
			} catch (JSONException e) {
				callbackContext.error(e.toString());
			}
		} else {
			callbackContext.error("{}");
		}
	}
	
	public void setConnectionInfo(JSONArray args, CallbackContext callbackContext) {
		// The whole argument array is kept, but getConnectionInfo only ever reads element 0.
		connectionInformation = args;		
		callbackContext.success();
	}
	
	/**
	 * Reports the physical diagonal in inches, rounded up, as a string. For 1080x1920 pixels at
	 * 480 dpi, the sides are 2.25 and 4.0 inches, the diagonal is about 4.59, and "5.0" is
	 * reported.
	 */
	public void getScreenSize(CallbackContext callbackContext) {
	    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
	    float widthInches = metrics.widthPixels / metrics.xdpi;
	    float heightInches = metrics.heightPixels / metrics.ydpi;
	    double totalDiagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
	    totalDiagonalInches = Math.ceil(totalDiagonalInches);
	    callbackContext.success(Double.toString(totalDiagonalInches));
	}
	
	/**
	 * compares between two urls according to their host part. the protocol and different
	 * ports are ignored
	 * @param src    the first url
	 * @param dst    the second url to be compared with the first url
	 * @return true if the hosts are equal or cannot be determined and false otherwise
	 */
	public static boolean compareUrls(String src, String dst) {
		boolean equal = true;
		if(!src.matches("^([a-zA-Z])+://(.+)")){
			src = "http://" + src;
		}
		if(!dst.matches("^([a-zA-Z])+://(.+)")){
			dst = "http://" + dst;
		}
		Uri srcUri = Uri.parse(src);
		Uri dstUri = Uri.parse(dst);
		String srcDomain = (srcUri != null) ? srcUri.getHost() : null;
		String dstDomain = (dstUri != null) ? dstUri.getHost() : null;
		if( (srcUri != null) && (dstUri != null) &&
			(srcDomain != null) && (dstDomain != null)) {
			equal = (srcDomain.compareToIgnoreCase(dstDomain) == 0);
		}
		
		return equal;
	}
	
	
	

	/** Handles messages posted to the plugins. */
	@Override
    public Object onMessage(String id, Object data) {
        if (id.equals("smp-reset-data")) {
			if (whiteListUris != null)
				whiteListUris.clear();
    	} else if (id.equals("onPageFinished")) {
    		// The empty plugin name keeps isUrlAllowed from logging a policy error for page loads.
    		// The result is broadcast to the other plugins as "updateNoBridge".
    		boolean urlAllowed = isUrlAllowed(webView.getUrl(),"");
    		webView.postMessage("updateNoBridge", urlAllowed);
    		
            if (!urlAllowed && isFioriClient) {
                // The count is kept in the default shared preferences, so the hint toast is shown
                // at most MAX_TOAST_TIMES (3) times in total, across app restarts, not per page.
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.cordova.getActivity());
                int toastsShown = sharedPrefs.getInt("toastTimes", 0);
                if (toastsShown < MAX_TOAST_TIMES) {
                	Context context = getActivity();
                	String text = cordova.getActivity().getString(R.string.toastMsg);
                	int duration = Toast.LENGTH_SHORT;
                	Toast toast = Toast.makeText(context, text, duration);
                	// Placed 100 pixels above the bottom edge.
                	toast.setGravity(Gravity.BOTTOM, 0, 100);
                	toast.show();
                    ++toastsShown;
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putInt("toastTimes", toastsShown);
                    editor.apply();
                }
            }
        }
        
        return super.onMessage(id, data);
    }


	/**
	 * sets a white list of URIs, therefore native APIs are allowed to be used just by the URIs in the white list
	 * and all others are blocked
	 * 
	 * @param jsonArray
	 *            json array containing a list of URIs of allowed channels.
	 * @param callbackContext
	 *            callback context that is notified about the result.
	 */
	public void setWhiteList(JSONArray jsonArray,
			CallbackContext callbackContext) {

		// The whole replacement runs under the lock that isFeatureEnabled also holds, so a check
		// never sees a half-built list.
		synchronized (lockWhitelistUrs) {
			List<String> uris = new LinkedList<String>();

			// initialize new list of white listed URIs
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					// will throw exception if JSON does not contain string
					uris.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				callbackContext.error("White list enforcment failed with exception");
			}
			// Each call replaces the previous list and resets isAllUrlAllowed. Entries are never
			// merged across calls.
			if (whiteListUris == null)
				whiteListUris = new ArrayList<String>();
			else
				whiteListUris.clear();
			isAllUrlAllowed = false;
			callbackContext.success();
			for (String url : uris) {
				// A "*" entry allows every url and ends the loop. Entries after it are not added,
				// while those before it stay in the list.
				if (url.equalsIgnoreCase("*")) {
					isAllUrlAllowed = true;
					return;
				} else
					whiteListUris.add(url);
			}
		}

	}

	/**
	 * set the Fiori URL, this URL is used to block some native APIs for URLs
	 * other than this URL
	 * 
	 * If the URL has no port, the port is set to 80 for "http" and 443 for "https".
	 *
	 * @param jsonArray  json array containing a the fioriURL
	 */
	public  void setFioriURL(JSONArray jsonArray, CallbackContext callbackContext) {
		try {
			// Only element 0 is used. Its host is what compareUrls later checks page urls against.
			m_FioriURL = jsonArray.getString(0);
			Uri uri = Uri.parse(m_FioriURL);
			m_fioriURLScheme = (uri != null)?uri.getScheme():null;
			m_fioriURLHost = (uri != null)?uri.getHost():null;
			// 0xffffffff is -1, which Uri.getPort returns when the url has no port.
			int port = (uri != null)?uri.getPort():0xffffffff;
			if( (port == 0xffffffff) && (m_fioriURLScheme != null)){
				if(m_fioriURLScheme.compareToIgnoreCase("http") == 0)
					m_fioriURLPort = 80;
				else if(m_fioriURLScheme.compareToIgnoreCase("https") == 0)
					m_fioriURLPort = 443;
			} else
				m_fioriURLPort = port;
		} catch (JSONException e) {
			clientLogger.logDebug("Invalid paramenter in seFioriURL");
		}
	}

	/**
	 * get the Fiori URL
	 * 
	 * @return      The URL
	 */
	public static String getFioriURL(){
		return m_FioriURL;
	}
	
	/**
	 * get the scheme of the Fiori URL
	 * 
	 * @return      The URL scheme
	 */
	public static String getFiroriURLScheme(){
		return m_fioriURLScheme;
	}
	
	/**
	 * get the host part of the  URL 
	 * 
	 * @return      The host part
	 */
	public static String getFioriURLHost(){
		return m_fioriURLHost;
	}
	
	/**
	 * get the port part of the URL 
	 * 
	 * @return      The port part
	 */
	public static int getFioriURLPort(){
		return m_fioriURLPort;
	}

	/**
	 * gets cordova Activity
	 * 
	 * @return cordovaActivity
	 */
	public static CordovaActivity getActivity() {
		return cordovaActivity;
	}
	/**
	 * This method returns a list of plugin names (hashmap) that should not be disabled by the policy Even when fioriURL is set
	 * If plugin name is found in this list the policy should not be allowed to disable this plugin
	 * 
	 * @return      The hash map containing the plugin name that are allowed to be used [ even with disabled by the policy] 
	 */

	public static HashMap getMandatoryPlugin(){
		// Built once on first use. Keys are matched case-sensitively against the plugin name
		// passed to isFeatureEnabled. Listed plugins bypass both the url policy and the module
		// list.
		if(mandatoryPlugins == null){
			mandatoryPlugins = new HashMap<String,String>();
			mandatoryPlugins.put("Logging", "Logging");
			mandatoryPlugins.put("toolbar", "toolbar");
			mandatoryPlugins.put("CoreAndroid", "CoreAndroid");
			mandatoryPlugins.put("Whitelist", "Whitelist");
			mandatoryPlugins.put("Device","Device");
			mandatoryPlugins.put("File", "File");
		}
		return mandatoryPlugins;
	}
	/**
	 * 
	 * gets a base url and a pattern url and compare them according to the host part
	 * each "*." in the pattern matches an optional single domain label, e.g.
	 * "*.host.example" pattern will match "sld.host.example" and "host.example"
	 * The pattern is matched case insensitively against the whole host of the url.
	 * if the url has no host it will not be accepted as match. 
	 * 
	 * @param     url   The url to be matched  
	 * @param     urlPattern the pattern to match the url
	 *  
	 * @return    true the url matched the pattern url and false otherwise
	 */
	public static boolean compareUrlWithRegEx(String url,String urlPattern) {
		Uri srcUri = Uri.parse(url);
		Pattern pattern = null;
		String srcDomain = (srcUri != null) ? srcUri.getHost() : null;
		int srcDomainLen = (srcDomain != null) ? srcDomain.length() : 0;
		if(srcDomainLen <= 0){
		     return false;
		}
			
		//escape each dot
		String regEx = urlPattern.replaceAll("\\.","\\\\.");
		//to match an optional domain label in place of each '*.' in the pattern
		regEx = regEx.replaceAll("\\*\\\\.", "([^\\\\.]*\\\\.)?");
		
		try {
			// Only dots and "*." are translated; every other character keeps its regex meaning,
			// and a pattern that does not compile never matches. Example: "*.host.example" becomes
			// "([^\.]*\.)?host\.example".
			pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException e) {
			return false;
		}
		// matches() requires the whole host to match, so "host.example.other" does not match
		// "*.host.example".
		if (pattern.matcher(srcDomain).matches()) {
			return true;
		}
		return false;
	}
	/**
	 * Check the white list URIS for the argument coming in and let it pass if its 
	 * in the whilte list and return fail in case it's not.
	 * 
	 * The url is compared as a string, by its host and against each entry used as a pattern.
	 * @param url  that need to compare and check if it exists in white list or not
	 * @return boolean true in case there is a match of false otherwise
	 */

	private static boolean checkForWhitelist(String url){

		// The "*" flag is checked before the list is looked at. If the list was never set, no url
		// passes.
		if(isAllUrlAllowed)
			return true;

		if(whiteListUris == null)
			return false;

		int listSize = whiteListUris.size();
		for(int i = 0; i < listSize; i++){
			if(whiteListUris.get(i).equalsIgnoreCase(url)){
				return true;
			} 
			else  if(compareUrls(url, whiteListUris.get(i)))
				return true;
			else if(compareUrlWithRegEx(url, whiteListUris.get(i)))
				return true;

		}
		return false;
	}
	/**
	 * returns a value indicating whether the url is comparable with the 
	 * fioriURL and if not if it is one of the whitelisted URLs.
	 * The return value is true if either of the conditions are met and
	 * false othrwise.
	 * 
	 * The url is presented usually from the WebView to check whether it should 
	 * continue processing commands from it or not.  
	 * 
	 * @param  url    The url to be compared with the fiori url
	 * @param  plugin The caller plugin name. it is used just in debug situation 
	 *                when an error is reported and will be ignored if "" is used
	 * 
	 * @return        true if url is matched with the fiori url or with one of the white list
	 *                and false otherwise.
	 */
	
	
	private static boolean isUrlAllowed(String url, String plugin) {
		// Allowed by default: a null url, a url without a scheme, a file: url, or an unset Fiori
		// URL all return true. Only a host that differs from the Fiori host is passed on to the
		// whitelist.
		boolean urlOK = true;

		if (url != null) {
			Uri uri = Uri.parse(url);
			String scheme = (uri != null) ? uri.getScheme() : null;
			if(uri != null && scheme != null){
				if (scheme.compareToIgnoreCase("file") != 0) {
					if (getFioriURL() != null) {
						if (!compareUrls(url, getFioriURL())) {

							if (!plugin.equals(""))
								clientLogger
										.logError("plugin " + plugin+ " is disabled by fioriURL security policy");

							// filter according to white list
							urlOK = checkForWhitelist(url);

						}
					}
				}
			}
		}
		return urlOK;
	}

	/**
	 * A public interface to decide whether a plugin / feature is enabled or not.
	 * 
	 * this function takes two parameters ; plugin and URL both are allowed to be null
	 * the value of those parameters will decide how the plugin 
	 * 
	 * @param plugin The name of the plugin "asking or enquering" to know if he
	 *               can access any resource,this value it used to select a 
	 *               specific filter for example it will be compared with module list
	 *               to see if its name is marked as disabled or not.
	 * @param url    The URL that is requesting to display a page. 
	 *               
	 * @return true if the feature is allowed. False otherwise
	 * 
	 * This function first check if the plugin is one of the mandatory plugins (as toolbar) 
	 * that should not be affected by the policy. If this is the case then read the service provided. If it
	 * is found in the list of disabled service then the plugin will not be allowed to operate + in case
	 * we have a feature vector enforcement. In case it is not disabled then the value will based on the 
	 * other policies like fioriURLPolicy 
	 * 
	 */

	public static boolean isFeatureEnabled(String plugin,String url) {
		// This is the same lock as setWhiteList, so the whitelist is read only while no
		// replacement is in progress.
		synchronized (lockWhitelistUrs){
			boolean featureEnable = true;
			boolean urlEnable =  true; 
			
			if(!getMandatoryPlugin().containsKey(plugin))
				urlEnable = isUrlAllowed(url,plugin);
			
			// no native function and will apply all rule and check is plugin is allowed or not
			try {
				// JSONObject.get throws JSONException for a name not in the object, so the catch
				// below is the normal path for an unlisted plugin. A plugin is disabled only when
				// its name is a key of the module list.
				if (!getMandatoryPlugin().containsKey(plugin) &&
					(moduleList != null && moduleList.get(plugin) != null))
					featureEnable = false;
				// feature enable could not be changed by fiori url
			} catch (JSONException e) {
				featureEnable = true;
			}
			if (featureEnable == false)
				clientLogger.logDebug("For plugin [" + plugin	+ "] The feature is disabled");
			else
				clientLogger.logDebug("For plugin [" + plugin	+ "] The feature is enabled");
			if (urlEnable == false)
				clientLogger.logDebug("For plugin [" + plugin	+ "] The Url is disabled");
			else
				clientLogger.logDebug("For plugin [" + plugin	+ "] The Url is enabled");

			// Both checks must pass. A mandatory plugin always passes both.
			return (featureEnable && urlEnable);
		}
	}
	
	/**
	 * this method will blacklist a modules according to this JSON array received
	 * it will disable them by assigning the plugin objects to null in the web view
	 * @param moduleList
	 * @param callbackContext
	 */
	public void invalidateModuleList(JSONArray moduleList,
			CallbackContext callbackContext) {
		try {
				// Element 0 is a JSON object given as a string. Each value is an array of strings
				// holding comma-separated JavaScript names. The parsed object replaces the module
				// list before any script is sent, so it takes effect even if a later entry fails.
				String list = moduleList.getString(0);
                SettingsExchange.moduleList = new JSONObject(list);
                Iterator<?> iter = SettingsExchange.moduleList.keys();
                   
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    JSONArray pluginNames;
                    pluginNames = SettingsExchange.moduleList.getJSONArray(key);
                    String jsCommand = "";
                    for(int i=0; i< pluginNames.length(); i++){
                        String[] plugins = ((String)pluginNames.get(i)).split(",");
                        for(String plugin:plugins){
                            // Prepending reverses the order: ["a,b", "c"] yields
                            // "c=null;b=null;a=null;".
                            jsCommand = plugin + "=null;"+jsCommand;
                        }
                    }
                    // One script is sent per key. A key with an empty array sends an empty string.
                    webView.sendJavascript(jsCommand);
                }
			callbackContext.success("Feature vector enforcement completed");
		} catch (JSONException e) {
			callbackContext.error("Feature vector enforcment failed with exception");
		}
	}

}
