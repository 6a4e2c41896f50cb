package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Picks the SAML 2.0 web strategy for a finish endpoint ({@code null}: not this resolver's).
 */
public interface SAML2WebStrategyResolver {

    /**
     * finishEndpoint is the URL the web login starts at.
     */
    SAML2WebStrategy resolve(String finishEndpoint, String finishEndpointParam);
}
