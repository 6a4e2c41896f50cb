package com.sap.mp.cordova.plugins.core;

import android.util.Log;

import com.sap.mp.cordova.plugins.authProxy.AuthProxy;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.supportability.ClientLogManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Base of the SMP Cordova plugins: gives each plugin the client log manager, its loggers and the
 * configuration of the HTTP conversation managers it creates.
 */
public class SMPBasePlugin extends CordovaPlugin {
    private static final String AUTH_PROXY_SERVICE = "AuthProxy";

    protected ClientLogManager logManager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // getLogger depends on this; calling it before initialize fails on a null logManager.
        logManager = Supportability.getInstance().getClientLogManager(cordova.getActivity());
    }

    protected ClientLogger getLogger(String tag) {
        return logManager.getLogger(tag);
    }

    public static void logStackTrace(ClientLogger logger, Throwable e) {
        logger.logError(Log.getStackTraceString(e));
    }

    /**
     * The AuthProxy plugin's configurator when that plugin is installed (it adds SAML2 and OAuth2
     * support), otherwise one that leaves the manager as it is.
     */
    protected IManagerConfigurator getConversationManagerConfigurator() {
        // Looked up on each call, so the result follows whichever plugin is registered under
        // "AuthProxy" in this web view. The cast requires that plugin to be an AuthProxy.
        CordovaPlugin authProxy = webView.getPluginManager().getPlugin(AUTH_PROXY_SERVICE);
        if (authProxy != null) {
            return ((AuthProxy) authProxy).getAuthProxyManagerConfigurator();
        }
        // A no-op configurator spares callers a null check.
        return new IManagerConfigurator() {
            @Override
            public void configure(HttpConversationManager manager) {
            }
        };
    }
}
