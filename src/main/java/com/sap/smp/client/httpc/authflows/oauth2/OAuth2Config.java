package com.sap.smp.client.httpc.authflows.oauth2;

/**
 * Configuration of an OAuth 2.0 grant, given by {@link OAuth2ServerSupport#configForChallenge}.
 */
public abstract class OAuth2Config {
}
