package com.sap.mp.cordova.plugins.authProxy;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.webstrategies.OTPAuthenticationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.OTPWebStrategy;
import com.sap.smp.client.httpc.authflows.webstrategies.OTPWebStrategyResolver;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-time passwords for the hybrid app: while enabled, an OTP challenge of any conversation is handed to the JS
 * side (an "otp" event on the web strategies callback), which answers with strategiesOTPComplete.
 */
public class AuthProxyOTPWebStrategy implements OTPWebStrategyResolver, OTPWebStrategy {

    private CallbackContext callbackContext;
    /**
     * The callback of the authentication in progress. A new start replaces it.
     */
    private OTPAuthenticationCompleteCallback pending;

    public void enable(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /** Also ends an authentication in progress, as cancelled. */
    public void disable() {
        callbackContext = null;
        authenticationComplete(true);
    }

    public void authenticationComplete(boolean cancelled) {
        // Cleared before calling, so a second completion, even one made from inside onComplete,
        // does nothing.
        OTPAuthenticationCompleteCallback callback = pending;
        pending = null;
        if (callback != null) {
            // onComplete takes success, which is the inverse of cancelled.
            callback.onComplete(!cancelled);
        }
    }

    @Override
    public OTPWebStrategy resolve(String finishEndpoint, String finishEndpointParam, String redirectToOriginalURLParam) {
        // While disabled, null leaves the OTP challenge to other resolvers.
        return callbackContext != null ? this : null;
    }

    @Override
    public void startOTPAuthentication(Context appContext, String finishEndpoint, String finishEndpointParam,
            String redirectToOriginalURLParam, OTPAuthenticationCompleteCallback callback) {
        pending = callback;
        JSONObject event = new JSONObject();
        try {
            // Every event is sent on the callback given to enable, so startOTPAuthentication
            // relies on that callback being set.
            event.put("type", "otp").put("finishEndpoint", finishEndpoint).put("finishEndpointParam", finishEndpointParam)
                    .put("redirectToOriginalURLParam", redirectToOriginalURLParam);
        } catch (JSONException e) {
            // the values are plain strings
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, event);
        // Kept so that the same JS callback also receives later events.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }
}
