/*
 * Adds a native action-bar menu to a Cordova web view and lets JavaScript fill and observe it. At
 * start the web view is wrapped in a vertical layout that feeds touches to a gesture detector, the
 * action bar is hidden, and a double tap toggles it. JavaScript adds custom items, clears them,
 * shows the bar, enables toggling or registers an observer through execute. Menu creation and item
 * selection arrive through onMessage, which rebuilds the menu from menuList and dispatches clicks.
 * Built-in Refresh, Home and Help items run native actions, and clicks on known items and
 * show/hide toggles are reported to the observer callback.
 */
package com.sap.mp.cordova.plugins.toolbar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.app.ActionBar;

import com.sap.mp.cordova.plugins.authProxy.AuthProxy;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDoubleTapListener itself so the detector created in initialize calls back into
 * onDoubleTap; the other two listener methods do nothing and return false.
 */
public class Toolbar extends SMPBasePlugin implements OnDoubleTapListener {

    /**
     * Static, set in onReset to whether a plugin with the name checked there is registered; with
     * isUrlAllowed it decides whether buildMenu shows the NoBridge item in place of the custom
     * items.
     */
    private static boolean isFioriClient = false;

    /**
     * Set by the updateNoBridge message and reset to true on every onReset, so a new page starts
     * with its custom items visible.
     */
    private static boolean isUrlAllowed = true;

    private static String LOGGER_TAG = "SMP_TOOLBAR";

    static ClientLogger clientLogger;

    /**
     * Cached in onReset from getHomeUrl; only the NoBridge dialog reads it, to name the home host.
     */
    private static String homeUrl;

    private GestureDetector detector;

    /**
     * When false, double taps no longer toggle the bar; setEnabled(false) also hides it, while
     * setEnabled(true) leaves it hidden until the next double tap or show.
     */
    private boolean _enabled = true;

    /**
     * Callback registered by setObserver. It is volatile because it may be written and read from
     * different threads: execute sets it, and the gesture and menu handlers read it.
     */
    private volatile CallbackContext observer;
    /**
     * A position in this list is also an offset in the item id: entry n gets id n + CUSTOM_START.
     * The default case in onMessage maps the id back by subtraction, so the list should only
     * change together with a menu rebuild.
     */
    private List<MenuOptions> menuList;

    private static final String OBSERVER_MENUITEM_REFRESH = "Refresh";
    private static final String OBSERVER_MENUITEM_HOME = "Home";
    private static final String OBSERVER_MENUITEM_HELP = "Help";
    private static final String OBSERVER_MENUITEM_NO_BRIDGE = "NoBridge";

    /**
     * The built-in ids all lie below CUSTOM_START, so the switch in onMessage can send any
     * unmatched id to the custom-item lookup.
     */
    private static final int REFRESH = Menu.FIRST;
    private static final int HOME = Menu.FIRST + 2;
    private static final int HELP = Menu.FIRST + 3;

    /**
     * Kept at the top of the int range, so a custom id n + CUSTOM_START reaches it only with a
     * list of almost Integer.MAX_VALUE entries.
     */
    private static final int NO_BRIDGE = Integer.MAX_VALUE - 1;

    private static final int CUSTOM_START = Menu.FIRST + 4;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Toolbar.clientLogger = super.getLogger(Toolbar.LOGGER_TAG);
        menuList = new LinkedList<Toolbar.MenuOptions>();
        detector = new GestureDetector(this.webView.getContext(), new SimpleOnGestureListener());
        detector.setOnDoubleTapListener(this);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replaceRootView();
                ActionBar actionBar = cordova.getActivity().getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        });
    }

    private void replaceRootView() {
        // Touches are intercepted only to feed the detector, and returning false passes every
        // event on to the web view. Scrolling and taps on the page keep working while double taps
        // are still seen here.
        LinearLayout content = new LinearLayout(cordova.getActivity()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                detector.onTouchEvent(ev);
                return false;
            }
        };
        View view = webView.getView();

        content.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
        content.setLayoutParams(layoutParam);
        // A view that already has a parent cannot be added to another group, so the web view is
        // detached from its current container first.
        ViewParent parent = view.getParent();
        if (parent != null && parent != content) {
            ((ViewGroup) parent).removeView(view);
        }
        content.addView(view);
        // With the wrapper as the activity content, the gesture layer sits in the touch path of
        // the whole screen.
        cordova.getActivity().setContentView(content);
    }

    @Override
    public void onReset() {
        menuList.clear();
        cordova.getActivity().invalidateOptionsMenu();
        observer = null;
        Toolbar.isUrlAllowed = true;
        Toolbar.isFioriClient = webView.getPluginManager().getPlugin("FioriClient") != null;
        Toolbar.homeUrl = getHomeUrl();
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("add")) {
            // add keeps callbackContext without answering it; each later click on the item sends
            // OK through it. A missing id falls back to the label and a missing label to an empty
            // string, so two items added with only the same label report the same id.
            JSONObject jsonObject = args.getJSONObject(0);
            String label = jsonObject.optString("label", "");
            String id = jsonObject.optString("id", label);
            String icon = jsonObject.optString("icon", null);
            int showAsAction = jsonObject.optInt("showAsAction", 0);
            MenuOptions opts = new MenuOptions(id, label, icon, showAsAction, callbackContext);
            menuList.add(opts);
            // Invalidation makes the activity ask for the menu again, which comes back through
            // onMessage as onCreateOptionsMenu and rebuilds from menuList.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cordova.getActivity().invalidateOptionsMenu();
                }
            });
        } else if (action.equals("clear")) {
            // This drops the stored callbacks of all custom items, so those JavaScript callbacks
            // receive nothing more.
            menuList.clear();
            final ActionBar actionBar = cordova.getActivity().getSupportActionBar();
            if (actionBar != null) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cordova.getActivity().invalidateOptionsMenu();
                        actionBar.hide();
                    }
                });
            }
            callbackContext.success();
        } else if (action.equals("show")) {
            final ActionBar actionBar = cordova.getActivity().getSupportActionBar();
            if (actionBar != null) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.show();
                    }
                });
            }
        } else if (action.equals("setEnabled")) {
            _enabled = args.getBoolean(0);
            if (!_enabled) {
                final ActionBar actionBar = cordova.getActivity().getSupportActionBar();
                if (actionBar != null) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            actionBar.hide();
                        }
                    });
                }
            }
        } else if (action.equals("setObserver")) {
            // show, setEnabled and setObserver send no result. This context is kept and answered
            // later by invokeObserver.
            observer = callbackContext;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Object onMessage(String id, Object data) {
        String menuItem = null;
        if (id.equals("updateNoBridge")) {
            // The data must be a Boolean. The menu is then rebuilt so NoBridge replaces or
            // restores the custom items, and the bar is hidden.
            Toolbar.isUrlAllowed = (boolean) data;
            invalidateMenu();
        } else if (id.equals("onCreateOptionsMenu")) {
            Menu menu = (Menu) data;
            // Clearing first makes the menu hold exactly what buildMenu adds, whatever the
            // activity put in it before.
            menu.clear();
            buildMenu(menu);
            return new Object();
        } else if (id.equals("onOptionsItemSelected")) {
            MenuItem item = (MenuItem) data;
            switch (item.getItemId()) {
                case REFRESH:
                    // On a normal page, the injected script refreshes the session through the
                    // page-side logon object if one exists and then does a forced reload. Without
                    // that object it only reloads.
                    if (!webView.getUrl().contains("CannotReachHost.html")
                            && !webView.getUrl().contains("CertificateErrorPage.html")) {
                        clientLogger.logDebug("Toolbar calling refreshSession before refreshing.");
                        webView.sendJavascript(
                            "var reloadPage = function(){\n" +
                            "window.location.reload(true);\n" +
                            "}\n" +
                            "if (sap.Logon) {\n" +
                            "sap.Logon.refreshSession(reloadPage, reloadPage);\n" +
                            "} else {\n" +
                            "reloadPage();\n" +
                            "}"
                        );
                    }
                    else {
                        // On either error page, the page to retry comes from its failingUrl query
                        // parameter. Without that parameter, Refresh loads nothing but is still
                        // reported to the observer.
                        String failingUrl = Uri.parse(webView.getUrl()).getQueryParameter("failingUrl");
                        if (failingUrl != null) {
                            if (failingUrl.toLowerCase(Locale.getDefault()).startsWith("https") && AuthProxy.isRedirectingRequests()) {
                                failingUrl = "http" + failingUrl.substring(5);
                            }
                            final String urlToLoad = failingUrl;
                            // Posting to the view runs the load on the UI thread.
                            webView.getView().post(() -> this.webView.loadUrl(urlToLoad));
                        }
                    }
                    menuItem = OBSERVER_MENUITEM_REFRESH;
                    break;
                case HOME:
                    // Home reloads the launch URL read from the app's Cordova config each time,
                    // not the cached homeUrl.
                    ConfigXmlParser xmlParser = new ConfigXmlParser();
                    xmlParser.parse(cordova.getContext());
                    String startUrl = xmlParser.getLaunchUrl();
                    clientLogger.logDebug("Toolbar loading " + startUrl);
                    webView.loadUrlIntoView(startUrl, false);
                    menuItem = OBSERVER_MENUITEM_HOME;
                    break;
                case NO_BRIDGE:
                    // Host names come from the cached home URL and the current page; the dialog
                    // message names the current host first and the home host second.
                    final String homeUrlHostName = Uri.parse(homeUrl) != null ? Uri.parse(homeUrl).getHost() : null;
                    final String currentUrlHostName = Uri.parse(webView.getUrl()) != null ? Uri.parse(webView.getUrl()).getHost() : null;
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(cordova.getActivity());
                            alert.setMessage(String.format(cordova.getActivity().getString(R.string.nobridge_alert_msg),
                                    currentUrlHostName, homeUrlHostName));
                            alert.setTitle(cordova.getActivity().getString(R.string.nobridge_alert_title));

                            // The info button opens a documentation page in an external viewer. If
                            // no app can handle it, only an error is logged.
                            alert.setPositiveButton(cordova.getActivity().getString(R.string.nobridge_alert_infoBtn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://help.sap.com/viewer/e2ed9b4f3edb4391a7a89b1af84d9606/3.0.15/en-US/5a510f7f7a8b4b73b9176d1609afc529.html"));
                                        cordova.getActivity().startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        Toolbar.clientLogger.logError("Unable to launch NoBridge documentation URL");
                            }
                        }
                    });
                            alert.setNegativeButton(cordova.getActivity().getString(R.string.nobridge_alert_closeBtn), null);
                            alert.setCancelable(true);
                            alert.create().show();
                        }
                    });
                    menuItem = OBSERVER_MENUITEM_NO_BRIDGE;
                    break;
                case HELP:
                    // helpUrl is a Cordova preference. An empty or missing value only logs an
                    // error, but the observer still hears Help.
                    String helpUrl = preferences.getString("helpUrl", null);
                    if (helpUrl != null && helpUrl.length() > 0) {
                        try  {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(helpUrl));
                            cordova.getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toolbar.clientLogger.logError("Unable to launch help URL");
                        }
                    } else {
                        Toolbar.clientLogger.logError("No helpUrl preference found");
                    }
                    menuItem = OBSERVER_MENUITEM_HELP;
                    break;
                default:
                    // Reverses the id assignment in buildMenu: an id of CUSTOM_START + 2 gives
                    // index 2, the third added item. An id outside the list, such as one from a
                    // menu built before a clear, is ignored, and no observer event is sent.
                    int idx = item.getItemId() - CUSTOM_START;
                    if (idx >= 0 && idx < menuList.size()) {
                        MenuOptions opts = menuList.get(idx);
                        menuItem = opts.id;
                        // keepCallback leaves the add call's callback open, so it fires again on
                        // later clicks.
                        PluginResult result = new PluginResult(Status.OK);
                        result.setKeepCallback(true);
                        opts.callbackContext.sendPluginResult(result);
                    }
                    break;
            }
            if (menuItem != null) {
                invokeObserver("itemClick", menuItem);
            }
            return new Object();
        }
        return null;
    }

    /**
     * The homeUrlkey preference names another key, whose value is read from the app's default
     * shared preferences. If either lookup yields null, Cordova's start URL is used.
     */
    private String getHomeUrl() {
        String sUrl = null;
        String settingName = this.preferences.getString("homeUrlkey", null);
        if (settingName != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());
            sUrl = prefs.getString(settingName, null);
        }
        // If the settingName key didn't retrieve anything, fall back to the start URL.
        if (sUrl == null) {
            sUrl = Config.getStartUrl();
        }
        return sUrl;
    }

    private boolean compareUrls(String firstUrl, String secondUrl) {
        Uri firstUri = Uri.parse(firstUrl);
        Uri secondUri = Uri.parse(secondUrl);
        String firstUrlHostName = firstUri != null ? firstUri.getHost() : null;
        String secondUrlHostName = secondUri != null ? secondUri.getHost() : null;
        if (firstUri == null || secondUri == null || firstUrlHostName == null || secondUrlHostName == null) {
            return true;
        } else {
            return firstUrlHostName.compareToIgnoreCase(secondUrlHostName) == 0;
        }
    }

    /**
     * Does nothing without a support action bar. Otherwise it rebuilds the menu and hides the bar
     * on the UI thread, so a NoBridge update also closes the toolbar.
     */
    private void invalidateMenu() {
        final ActionBar actionBar = cordova.getActivity().getSupportActionBar();
        if (actionBar != null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cordova.getActivity().invalidateOptionsMenu();
                    actionBar.hide();
                }
            });
        }
    }

    /**
     * Refresh and Home always show as action buttons and Help goes to the overflow. The two
     * branches are exclusive, so custom items appear only while NoBridge is not shown. Each custom
     * item takes id n + CUSTOM_START from its list position.
     */
    private void buildMenu(Menu menu) {
        MenuItem menuItem = menu.add(Menu.NONE, REFRESH, Menu.NONE, cordova.getActivity().getString(R.string.toolbar_refresh));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setMenuItemIcon(menuItem, "ic_menu_refresh");
        menuItem = menu.add(Menu.NONE, HOME, Menu.NONE, cordova.getActivity().getString(R.string.toolbar_home));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setMenuItemIcon(menuItem, "ic_menu_home");
        menu.add(Menu.NONE, HELP, Menu.NONE, cordova.getActivity().getString(R.string.toolbar_help))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (Toolbar.isFioriClient && !Toolbar.isUrlAllowed) {
            menu.add(Menu.NONE, NO_BRIDGE, Menu.NONE, cordova.getActivity().getString(R.string.toolbar_nobridge))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else {
            for (int n = 0; n < menuList.size(); ++n) {
                MenuOptions opts = menuList.get(n);
                menuItem = menu.add(Menu.NONE, n + CUSTOM_START, Menu.NONE, opts.label);
                setMenuItemIcon(menuItem, opts.icon);
                menuItem.setShowAsAction(opts.showAsAction);
            }
        }
    }

    /**
     * Looks up the icon by name among the app's drawable resources. A null or empty name leaves
     * the item without an icon.
     */
    private void setMenuItemIcon(MenuItem item, String iconName) {
        if (iconName != null && iconName.length() > 0) {
            int id = cordova.getActivity().getResources().getIdentifier(iconName, "drawable", 
                    cordova.getActivity().getPackageName());
            item.setIcon(id);
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    };

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (_enabled) {
            ActionBar actionBar = cordova.getActivity().getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                    reportShowHideEvent(false);
                } else {
                    actionBar.show();
                    reportShowHideEvent(true);
                }
            }
        }
        return false;
    };

    private void reportShowHideEvent(boolean isShow) {
        invokeObserver(isShow ? "show" : "hide", null);
    }

    /**
     * Sends a JSON array of the event name plus its data, if any. For example, a click on Home
     * sends ["itemClick", "Home"], and a double tap that reveals the bar sends ["show"].
     * keepCallback keeps the observer open for later events; with no observer the event is
     * dropped.
     */
    private void invokeObserver(String event, String data) {
        if (observer != null) {
            JSONArray array = new JSONArray();
            array.put(event);
            if (data != null) {
                array.put(data);
            }
            PluginResult result = new PluginResult(Status.OK, array);
            result.setKeepCallback(true);
            observer.sendPluginResult(result);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    };

    /**
     * Holds one custom item's label, icon and show mode, plus the JavaScript callback from its add
     * call, which stays open to receive clicks.
     */
    private class MenuOptions {
        private String id;
        private String label;
        private String icon;
        private int showAsAction;
        private CallbackContext callbackContext;

        public MenuOptions(String id, String label, String icon, int showAsAction, CallbackContext callbackContext) {
            this.id = id;
            this.label = label;
            this.icon = icon;
            this.showAsAction = showAsAction;
            this.callbackContext = callbackContext;
        }

        public String getId() {
            return id;
        }
    }
}
