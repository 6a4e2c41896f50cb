package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Picks the OAuth 2.0 web strategy for an authorization endpoint ({@code null}: not this resolver's).
 */
public interface OAuth2WebStrategyResolver {

    /**
     * Receives the authorization endpoint, not the full authorization request URL.
     */
    OAuth2WebStrategy resolve(String authorizationEndpointUrl);
}
