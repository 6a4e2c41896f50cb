package com.sap.mp.cordova.plugins.fioriclient;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Fiori client plug-in: opens the launchpad in a custom tab of a whitelisted browser
 * (CustomTabsActivity). Other plug-ins look it up by its name to know they run in the Fiori client.
 */
public class FioriClient extends CordovaPlugin {

    /** The web view CustomTabsActivity shows the settings in. */
    static CordovaWebView cordovaWebView;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaWebView = webView;
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("openLaunchpad".equals(action)) {
            String url = args.getString(0);
            // CustomTabsActivity answers once with the response URI, an error URI or null (closed).
            Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Uri uri = (Uri) msg.obj;
                    if (uri == null) {
                        callbackContext.error("closed");
                    } else if (uri.getQueryParameter("error") != null) {
                        callbackContext.error(uri.getQueryParameter("error"));
                    } else {
                        callbackContext.success(uri.toString());
                    }
                }
            });
            cordova.getActivity().startActivity(CustomTabsActivity.createStartIntent(cordova.getActivity(), url,
                    messenger, BrowserWhitelist.getDefault()));
            return true;
        }
        return false;
    }
}
