/*
 * Acts as a Cordova plugin that, on initialize, reads config.xml preferences to add a prefix and
 * suffix to the web view's user agent and to the http.agent system property, stores the
 * busy-indicator options, and installs SslErrorWebViewClient when the system WebView engine is
 * used. remapUri and the path handler serve any URL containing the marker segment from the bundled
 * www assets, which is how the cordova.js script tag injected into externally loaded pages is
 * resolved. onMessage follows page lifecycle events: it shows a spinner for http(s) pages, hides
 * it on finish or error, injects cordova.js after each finished page, and sends failures to local
 * error pages. The static pageHasFinished flag is shared with SslErrorWebViewClient.
 */
package com.sap.mp.cordova.plugins.online;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPluginPathHandler;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online extends SMPBasePlugin {
    static String LOGGER_TAG = "SMP_ONLINE";
    /**
     * Static so SslErrorWebViewClient and the path handler can use it; it stays null until
     * initialize has run.
     */
    static ClientLogger clientLogger;
    /**
     * Set to true in onMessage once a page with a non-file URL finishes, and read by
     * SslErrorWebViewClient to decide whether to show the certificate error page; volatile so a
     * write made on one thread is seen by the other.
     */
    static volatile boolean pageHasFinished;

    /**
     * Created lazily by the first showBusyIndicator call and reused afterwards; hiding only
     * changes its visibility.
     */
    private ProgressBar _progressBar;
    private String _userAgentPrefix;
    private String _userAgentSuffix;
    private boolean _useProgress = false;
    /**
     * Auto-hide delay in seconds for page-start indicators; 0 means the indicator stays until
     * something hides it.
     */
    private int _progessTimeout = 0;
    /**
     * Its delayed message hides the indicator, whatever the message contains.
     */
    private Handler _progressMessageHandler;

    /**
     * Marker path segment: the injected script's src starts with it, and remapUri maps everything
     * after it to the www assets.
     */
    private static final String CORDOVA_DUMMY_PATH = ".online_cordova_plugin";

    private static final String SMP_SSL_ERROR_BAD_SERVER_CERTIFICATE = "smpSslErrorBadServerCertificate";

    /**
     * Both error pages are loaded with query parameters appended, which the pages read.
     */
    static final String SSL_ERROR_PAGE = "file:///android_asset/www/CertificateErrorPage.html";
    static final String HOST_ERROR_PAGE = "file:///android_asset/www/CannotReachHost.html";

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        clientLogger = super.getLogger(LOGGER_TAG);

        // Parse config.xml to get custom user agent prefix and suffix
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(cordova.getActivity());
        CordovaPreferences prefs = parser.getPreferences();

        // A missing preference yields null, so only the parts that are configured are applied.
        _userAgentPrefix = prefs.getString("useragentprefix", null);
        _userAgentSuffix = prefs.getString("useragentsuffix", null);

        if(_userAgentPrefix != null || _userAgentSuffix != null) {

            if (webView.getView() instanceof WebView) {
                WebView webviewAndroid = (WebView)webView.getView();

                String userAgent = webviewAndroid.getSettings().getUserAgentString();
                boolean update = false;

                // The contains checks keep this idempotent, so running initialize again does not
                // add the prefix twice; for example, prefix "App/1" and "Mozilla/5.0 X" become
                // "App/1 Mozilla/5.0 X".
                if (_userAgentPrefix != null && !userAgent.contains(_userAgentPrefix)) {
                    userAgent = _userAgentPrefix + " " + userAgent;
                    update = true;
                }
                if (_userAgentSuffix != null && !userAgent.contains(_userAgentSuffix)) {
                    userAgent = userAgent + " " + _userAgentSuffix;
                    update = true;
                }
                if(update) {
                    webviewAndroid.getSettings().setUserAgentString(userAgent);
                }
            }

            // The same rule is applied to the process-wide http.agent property; when the property
            // is unset, the default "" with prefix "App/1" becomes "App/1 " (prefix, space, empty
            // string).
            String httpUserAgent = System.getProperty("http.agent", "");
            boolean update = false;

            if (_userAgentPrefix != null && !httpUserAgent.contains(_userAgentPrefix)) {
                httpUserAgent = _userAgentPrefix + " " + httpUserAgent;
                update = true;
            }
            if (_userAgentSuffix != null && !httpUserAgent.contains(_userAgentSuffix)) {
                httpUserAgent = httpUserAgent + " " + _userAgentSuffix;
                update = true;
            }
            if (update) {
                System.setProperty("http.agent", httpUserAgent);
            }
        }

        _useProgress = prefs.getBoolean("usebusyindicator", false);
        // Read here, but applied only in onPageStarted; the JS showBusyIndicator action always
        // passes 0.
        _progessTimeout = prefs.getInteger("busyindicatortimeoutseconds", 0);

        // Only the system engine gets the SSL-aware client; the cast to SystemWebView relies on
        // that engine's view type.
        if (webView.getEngine() instanceof SystemWebViewEngine) {
            SystemWebViewEngine engine = (SystemWebViewEngine) webView.getEngine();
            SystemWebView view = (SystemWebView) engine.getView();
            view.setWebViewClient(new SslErrorWebViewClient(this, engine, clientLogger));
        }
    }

    @Override
    public CordovaPluginPathHandler getPathHandler() {
        // Each requested path goes through remapUri, and the result is opened with Cordova's
        // resource API using its detected mime type and a fixed utf-8 encoding; a null mapping or
        // an IOException returns null, meaning this handler does not serve the request.
        return new CordovaPluginPathHandler(
                path -> {
                    Uri originalUri = remapUri(Uri.parse(path));
                    if (originalUri != null) {
                        try {
                            CordovaResourceApi.OpenForReadResult result = webView.getResourceApi().openForRead(originalUri);
                            return new WebResourceResponse(
                                    result.mimeType, "utf-8", result.inputStream);
                        } catch (IOException e) {
                            clientLogger.logError("error open online resource " + e.toString());
                        }
                    }
                    return null;
                });
    }

    /**
     * Both actions report success right away, before the UI-thread work has run; any other action
     * returns false, which Cordova reports as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if("showBusyIndicator".equals(action)) {
            this.showBusyIndicator(0);
            callbackContext.success();
            return true;
        }

        if("hideBusyIndicator".equals(action)) {
            this.hideBusyIndicator();
            callbackContext.success();
            return true;
        }

        return false;
    }

    public Uri remapUri(Uri uri) {
        Uri parentReturnValue = super.remapUri(uri);
        String uriSchemeSpecificPart = uri.getEncodedSchemeSpecificPart();
        if (uriSchemeSpecificPart != null) {
            int cordovaDummyIndex = uriSchemeSpecificPart.indexOf(CORDOVA_DUMMY_PATH);
            // If dummy path exist in the uri then remap it to cordova asset path.
            if (cordovaDummyIndex >= 0) {
                parentReturnValue = Uri.parse("file:///android_asset/www/" + uriSchemeSpecificPart.substring(cordovaDummyIndex + CORDOVA_DUMMY_PATH.length() + 1));
            }
        }
        return parentReturnValue;
    }

    /**
     * The first call builds the bar at 40% scale and adds it to the activity's content
     * FrameLayout; later calls only make it visible. Both steps are queued through runOnUiThread
     * in order, so the view is attached before it is shown. A timeout of 30 sends a hide message
     * after 30000 ms.
     */
    private void showBusyIndicator(final int timeout)
    {
        if(_progressBar == null) {
            _progressBar = new ProgressBar(cordova.getActivity());
            _progressBar.setScaleX(0.4f);
            _progressBar.setScaleY(0.4f);

            // The no-argument Handler binds to the Looper of the thread that first calls this
            // method.
            _progressMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hideBusyIndicator();
                }
            };

            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // attach the progress bar to the activity content
                    FrameLayout layout = (FrameLayout)cordova.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    layout.addView(_progressBar);
                }
            });
        }

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                _progressBar.setVisibility(View.VISIBLE);

                if (timeout > 0) {
                    _progressMessageHandler.sendMessageDelayed(_progressMessageHandler.obtainMessage(), timeout * 1000);
                }
            }
        });
    }

    /**
     * Does nothing before the first show; INVISIBLE keeps the view attached so it can be reused.
     */
    private void hideBusyIndicator()
    {
        if(_progressBar != null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    _progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The base result is returned unless an action below returns early; onReceivedError always
     * returns a new object instead.
     */
    public Object onMessage(String action, Object data) {
        Object parentReturnValue = super.onMessage(action, data);

        if ("onXWalkReady".equals(action)) {
            // Uses reflection on the view's runtime class because that view type is not known at
            // compile time; the same prefix and suffix rules as in initialize apply.
            final Class webviewClass = webView.getView().getClass();

            //Try to get and set the Crosswalk Webview user agent, in case that Crosswalk is used.
            try {
                final Method getUserAgentString = webviewClass.getMethod("getUserAgentString");

                String userAgent = (String) getUserAgentString.invoke(webView.getView());
                boolean updateUserAgentString = false;

                if (_userAgentPrefix != null && !userAgent.contains(_userAgentPrefix)) {
                    userAgent = _userAgentPrefix + " " + userAgent;
                    updateUserAgentString = true;
                }

                if (_userAgentSuffix != null && !userAgent.contains(_userAgentSuffix)) {
                    userAgent = userAgent + " " + _userAgentSuffix;
                    updateUserAgentString = true;
                }

                if (updateUserAgentString) {
                    final Method setUserAgentString = webviewClass.getMethod("setUserAgentString", String.class);
                    setUserAgentString.invoke(webView.getView(), userAgent);
                }
            }
            catch (NoSuchMethodException nsme) {
                clientLogger.logError("NoSuchMethodException while getting/setting useragent on Crosswalk: "+ nsme.getLocalizedMessage());
            }
            catch (InvocationTargetException ite) {
                clientLogger.logError("InvocationTargetException while getting/setting useragent on Crosswalk: "+ ite.getLocalizedMessage());
            }
            catch (IllegalAccessException iae) {
                clientLogger.logError("IllegalAccessException while getting/setting useragent on Crosswalk: "+ iae.getLocalizedMessage());
            }
        }

        if ("onPageStarted".equals(action)) {
            String url = data.toString().toLowerCase(Locale.US);
            if (url.startsWith("http")) {
                if (_useProgress) {
                    // default timeout: 0. until hidden
                    showBusyIndicator(_progessTimeout);
                }
            } else {
                hideBusyIndicator();
            }
        } else if ("onPageFinished".equals(action)) {
            // Local file pages do not count as a finished page for the SSL client's check.
            if ((data instanceof String) && !((String) data).toLowerCase(Locale.getDefault()).startsWith("file:///")) {
                pageHasFinished = true;
            }

            hideBusyIndicator();

            String currentUrl = (String)data;
            // There is no cordova.js injection for blank pages or when the web view reports no
            // current URL.
            if (currentUrl == null || currentUrl.equals("about:blank") || webView.getUrl() == null) {
                return parentReturnValue;
            }

            // Posted to the view so it runs on the UI thread; the script adds a tag only when
            // cordova is undefined, and its relative src resolves against the page URL to a marker
            // path that remapUri serves from assets.
            final Runnable injectCordovaJs = new Runnable() {
                @Override
                public void run() {
                    // inject cordova in webpages loaded externally
                    String injectionJs =
                        "javascript:(function() {" +
                            "try{" +
                            "    if(window.location.href !== 'about:blank' && typeof cordova === 'undefined'){" +
                            "        var script = document.createElement('script');" +
                            "        script.type = 'text/javascript';" +
                            "        script.src = '" + CORDOVA_DUMMY_PATH + "/cordova.js';" +
                            "        document.head.appendChild(script);" +
                            "    }" +
                            "} catch (err) {" +
                            "    console.log ('cordova injection error: ' + err.message);" +
                        "}" +
                        "})();";
                    webView.loadUrl(injectionJs);
                }
            };
            webView.getView().post(injectCordovaJs);
        }

        else if (SMP_SSL_ERROR_BAD_SERVER_CERTIFICATE.equals(action))
        {
            try
            {
                // The payload is expected to be a JSONObject with url, errorType and optional
                // description; a missing url throws JSONException, which is logged below.
                JSONObject jsonObject = (JSONObject) data;
                String errorUrl = jsonObject.getString("url");

                if (jsonObject.has("errorType") && jsonObject.getString("errorType") != null) {
                    // Every value is URI-encoded; for example, errorType "E1" yields
                    // ...&cert=not%20available&errorType=E1.
                    loadErrorScreen(SSL_ERROR_PAGE + "?errorMessage=" + Uri.encode(jsonObject.getString("description") != null ? jsonObject.getString("description") : "Server certificate failed validation.") + "&failingUrl=" + Uri.encode(errorUrl) +
                            "&cert=" +  Uri.encode("not available") + "&errorType=" + Uri.encode(jsonObject.getString("errorType")));
                }

            } catch (JSONException exc) {
                clientLogger.logError("JSONExcaption during retrieving error data: "+ exc.getLocalizedMessage());
                logStackTrace(clientLogger, exc);
            }
            // Runs whether or not an error page was loaded, including after a JSON failure.
            hideBusyIndicator();
        }

        else if ("onReceivedError".equals(action))
        {
            hideBusyIndicator();

            try
            {
                JSONObject jsonObject = (JSONObject)data;
                String errorUrl = jsonObject.getString("url");

                // An explicit errorType takes priority and always leads to the host error page;
                // the errorCode branch is used only without it.
                if (jsonObject.has("errorType") && jsonObject.getString("errorType") != null) {
                    loadErrorScreen(HOST_ERROR_PAGE + "?failingUrl=" + Uri.encode(errorUrl) + "&errorType=" + Uri.encode(jsonObject.getString("errorType")));

                } else if (jsonObject.has("errorCode")) {
                    String description = jsonObject.getString("description");
                    int eCode = jsonObject.getInt("errorCode");

                    clientLogger.logError("onReceivedError called with error code " + eCode + " and description: " + description);

                    // errorCode -11 or an ERR_INSECURE_RESPONSE description indicate a bad server certificate
                    if (eCode == -11 || description.contains("ERR_INSECURE_RESPONSE")) {
                        loadErrorScreen(SSL_ERROR_PAGE + "?errorMessage=" + Uri.encode(description != null ? description : "Server certificate failed validation.") + "&failingUrl=" + Uri.encode(errorUrl) +
                                "&cert=" + Uri.encode("not available"));
                    } else {
                        loadErrorScreen(HOST_ERROR_PAGE + "?failingUrl=" + Uri.encode(errorUrl));
                    }
                }

            } catch (JSONException exc) {
                clientLogger.logError("JSONExcaption during retrieving error data: "+ exc.getLocalizedMessage());
                logStackTrace(clientLogger, exc);
            }

            // Return empty object to stop cordova from processing the event
            return new Object();
        }

        return parentReturnValue;
    }

    /**
     * stopLoading runs on the UI thread first, and the new load is posted so that it runs in a
     * later message-loop turn, after the stop has taken effect.
     */
    private void loadErrorScreen(final String url) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                clientLogger.logInfo(url);

                webView.getView().post(() -> webView.loadUrl(url));
            }
        });
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // This is an exact, case-sensitive match on the bare asset URL; returning true tells
        // Cordova the plugin has handled the navigation.
        if ((url != null) && url.equals(Online.HOST_ERROR_PAGE)) {
            return true;
        } else {
            return false;
        }
    }
}
