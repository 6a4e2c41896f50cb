/*
 * Strategies are registered first through addOAuth2Support and addSAML2Support. configure then
 * applies them to every manager it is given. Each add replaces the earlier strategy of its kind
 * and affects only managers configured afterwards. The metering filter is added every time,
 * whether or not any strategy is set.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IResponseFilter;

/**
 * Configures a conversation manager as AuthProxy needs: the metering header on every request, and the OAuth2 and
 * SAML2 hybrid strategies that were added.
 */
class AuthProxyManagerConfigurator implements IManagerConfigurator {

    private final Context context;
    private OAuth2HybridStrategy oAuth2Strategy;
    private SAML2HybridStrategy saml2Strategy;

    AuthProxyManagerConfigurator(Context context) {
        this.context = context;
    }

    void addOAuth2Support(OAuth2HybridStrategy strategy) {
        oAuth2Strategy = strategy;
    }

    void addSAML2Support(SAML2HybridStrategy strategy) {
        saml2Strategy = strategy;
    }

    @Override
    public void configure(HttpConversationManager manager) {
        manager.addFilter(new MeteringRequestFilter());
        if (oAuth2Strategy != null) {
            // The OAuth2 strategy acts as both a request filter and a response filter. The casts
            // pick which addFilter overload is used, so it is registered once in each role.
            manager.addFilter((IRequestFilter) oAuth2Strategy);
            manager.addFilter((IResponseFilter) oAuth2Strategy);
        }
        if (saml2Strategy != null) {
            // SAML2 goes through the common auth flows configurator rather than plain filters.
            new CommonAuthFlowsConfigurator(context).supportSAML2Using(saml2Strategy).configure(manager);
        }
        manager.configuredBy(this);
    }
}
