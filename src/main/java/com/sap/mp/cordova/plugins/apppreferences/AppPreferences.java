package com.sap.mp.cordova.plugins.apppreferences;

import android.content.Intent;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the app's preferences screen ({@link PrefsActivity}), built from the UI data passed by the JS side, and
 * answers with the way the screen was left.
 */
public class AppPreferences extends SMPBasePlugin {

    /**
     * Static and package-wide; null until initialize has run.
     */
    static ClientLogger clientLogger;

    private static final int PREFERENCES_REQUEST_CODE = 1;

    /** The UI data of the screen shown last: its first element describes the screen. */
    private static JSONArray preferencesUIData;

    private CallbackContext preferencesCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        clientLogger = super.getLogger("SMP_APP_PREFERENCES");
    }

    /**
     * The screen's data is not put in the Intent; it is reached through this static getter.
     */
    static JSONArray getPreferencesUIData() {
        return preferencesUIData;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("showPreferencesScreen".equals(action)) {
            preferencesUIData = args;
            // Replaces any earlier callback; only the latest call gets the result.
            preferencesCallbackContext = callbackContext;
            // Passing this routes the result to onActivityResult below.
            cordova.startActivityForResult(this, new Intent(cordova.getActivity(), PrefsActivity.class),
                    PREFERENCES_REQUEST_CODE);
            return true;
        }
        // False tells Cordova the action is unknown.
        return false;
    }

    /**
     * The screen's result: an "errorInfo" (build failure, app left) is an error; any other result answers its
     * code and, for the buttons that ask for it, the key of the button pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores results of other requests and results with no pending call.
        if (requestCode != PREFERENCES_REQUEST_CODE || preferencesCallbackContext == null) {
            return;
        }
        // A null intent means no error and no callback string.
        String errorInfo = intent != null ? intent.getStringExtra("errorInfo") : null;
        if (errorInfo != null) {
            preferencesCallbackContext.error(errorInfo);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            // putOpt leaves the key out when the value is null.
            result.putOpt("callbackString", intent != null ? intent.getStringExtra("callbackString") : null);
        } catch (JSONException e) {
            logStackTrace(clientLogger, e);
        }
        // Answered even if building the result failed, with what was put so far.
        preferencesCallbackContext.success(result);
    }
}
