package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AuthCodeGrantConfig;

/**
 * Shows the authorization page of an OAuth 2.0 server and hands the authorization code to the callback.
 */
public interface OAuth2WebStrategy {

    /**
     * The result comes only through the callback, null when no code was obtained.
     */
    void startOAuth2Authorization(Context appContext, OAuth2AuthCodeGrantConfig config, OAuth2AuthorizationCompleteCallback callback);
}
