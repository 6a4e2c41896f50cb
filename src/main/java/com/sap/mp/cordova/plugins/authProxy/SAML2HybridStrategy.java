/*
 * Plays three roles in the SAML2 flow from one object: it supplies the SAML2 config on a
 * challenge, resolves to itself as the web strategy, and starts authentication by sending a
 * "saml2" event to the JS callback. The flow's completion callback is held until
 * authenticationComplete or disable hands it the result. Until enable runs, and after disable, no
 * config is given and resolve returns null.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.SAML2Config;
import com.sap.smp.client.httpc.authflows.SAML2ConfigProvider;
import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;
import com.sap.smp.client.httpc.authflows.webstrategies.SAML2AuthenticationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.SAML2WebStrategy;
import com.sap.smp.client.httpc.authflows.webstrategies.SAML2WebStrategyResolver;
import com.sap.smp.client.httpc.events.IReceiveEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SAML 2.0 for the hybrid app: while enabled, gives the SAML2 flow its config and lets the JS side do the
 * authentication (a "saml2" event on the web strategies callback), waiting for strategiesSAML2Complete.
 */
public class SAML2HybridStrategy implements SAML2ConfigProvider, SAML2WebStrategyResolver, SAML2WebStrategy {

    private SAML2Config config;
    private CallbackContext callbackContext;
    private SAML2AuthenticationCompleteCallback pending;

    public void enable(SAML2Config config, CallbackContext callbackContext) {
        this.config = config;
        this.callbackContext = callbackContext;
    }

    /** Also ends an authentication in progress, as cancelled. */
    public void disable() {
        config = null;
        callbackContext = null;
        authenticationComplete(true);
    }

    public void authenticationComplete(boolean cancelled) {
        // Clearing pending before calling out means a second call, even one from inside
        // onComplete, finds nothing to complete.
        SAML2AuthenticationCompleteCallback callback = pending;
        pending = null;
        if (callback != null) {
            // The callback takes success, so cancelled true is reported as false.
            callback.onComplete(!cancelled);
        }
    }

    @Override
    public SAML2Config onSAML2Challenge(IReceiveEvent event) {
        return config;
    }

    @Override
    public SAML2WebStrategy resolve(String finishEndpoint, String finishEndpointParam) {
        // A null callback context means disabled, and returning null leaves the flow with no web
        // strategy.
        return callbackContext != null ? this : null;
    }

    @Override
    public void startSaml2Authentication(Context appContext, String finishEndpoint, String finishEndpointParam,
            WebCertificateRequestHandler certificateRequestHandler, SAML2AuthenticationCompleteCallback callback) {
        // A later start replaces any earlier pending callback without completing it.
        pending = callback;
        JSONObject event = new JSONObject();
        try {
            event.put("type", "saml2").put("finishEndpoint", finishEndpoint).put("finishEndpointParam", finishEndpointParam);
        } catch (JSONException e) {
            // the values are plain strings
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, event);
        // Keeping the callback lets the same JS callback receive later events.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }
}
