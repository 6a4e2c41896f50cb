/*
 * Gathers the chosen authentication flows through chained support calls, and configure then turns
 * them into filters on a manager. Basic authentication registers one filter object as both request
 * and response filter. SAML 2.0 and one-time password each get a single response filter over every
 * provider added. OAuth 2.0 adds a request filter and a response filter. A flow that was never
 * chosen adds nothing.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2RequestFilter;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2ResponseFilter;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2ServerSupport;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2TokenStorage;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IResponseFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds the filters of the chosen authentication flows (basic, SAML 2.0, one-time password, OAuth 2.0) to a manager.
 */
public class CommonAuthFlowsConfigurator implements IManagerConfigurator {

    private final Context appContext;
    private UsernamePasswordProvider usernamePasswordProvider;
    private final List<SAML2ConfigProvider> saml2ConfigProviders = new ArrayList<SAML2ConfigProvider>();
    private final List<OTPConfigProvider> otpConfigProviders = new ArrayList<OTPConfigProvider>();
    private List<OAuth2ServerSupport> oauth2ServerSupports;
    private OAuth2TokenStorage oauth2TokenStorage;

    public CommonAuthFlowsConfigurator(Context context) {
        // Only the application context is kept; it is handed to the SAML 2.0, one-time password
        // and OAuth 2.0 filters.
        this.appContext = context.getApplicationContext();
    }

    public CommonAuthFlowsConfigurator supportBasicAuthUsing(UsernamePasswordProvider provider) {
        // A second call replaces the earlier provider, since only one basic filter is ever set up.
        this.usernamePasswordProvider = provider;
        return this;
    }

    public CommonAuthFlowsConfigurator supportSAML2Using(SAML2ConfigProvider provider) {
        // Providers accumulate, and all of them go to one SAML 2.0 filter.
        this.saml2ConfigProviders.add(provider);
        return this;
    }

    public CommonAuthFlowsConfigurator supportOTPUsing(OTPConfigProvider provider) {
        this.otpConfigProviders.add(provider);
        return this;
    }

    public CommonAuthFlowsConfigurator supportOAuth2Using(OAuth2TokenStorage tokenStorage, OAuth2ServerSupport... serverSupports) {
        // A later call replaces both the storage and the server list. Calling it with no servers
        // still turns OAuth 2.0 on, with an empty list.
        this.oauth2TokenStorage = tokenStorage;
        this.oauth2ServerSupports = Arrays.asList(serverSupports);
        return this;
    }

    @Override
    public void configure(HttpConversationManager manager) {
        if (this.usernamePasswordProvider != null) {
            final BasicAuthFilter filter = new BasicAuthFilter(this.usernamePasswordProvider);
            // The casts select the request and response overloads of addFilter for the same
            // object.
            manager.addFilter((IRequestFilter) filter);
            manager.addFilter((IResponseFilter) filter);
        }
        // Filters are added in a fixed order: basic, SAML 2.0, one-time password, then OAuth 2.0.
        if (!this.saml2ConfigProviders.isEmpty()) {
            manager.addFilter(new SAML2ResponseFilter(this.saml2ConfigProviders, this.appContext));
        }
        if (!this.otpConfigProviders.isEmpty()) {
            manager.addFilter(new OTPResponseFilter(this.otpConfigProviders, this.appContext));
        }
        if (this.oauth2ServerSupports != null) {
            manager.addFilter(new OAuth2RequestFilter());
            manager.addFilter(new OAuth2ResponseFilter(this.oauth2ServerSupports, this.appContext, this.oauth2TokenStorage));
        }
        manager.configuredBy(this);
    }
}
