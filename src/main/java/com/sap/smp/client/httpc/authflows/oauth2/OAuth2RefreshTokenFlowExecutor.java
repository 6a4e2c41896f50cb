/*
 * Exchanges a refresh token for new tokens synchronously on the calling thread, then hands them
 * back in an already completed future.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Refreshes the access token with a refresh token (RFC 6749, section 6).
 */
final class OAuth2RefreshTokenFlowExecutor extends BaseOAuth2FlowExecutor {

    private final String refreshToken;

    OAuth2RefreshTokenFlowExecutor(String refreshToken, OAuth2Config config, Context appContext) {
        super(appContext, config);
        this.refreshToken = refreshToken;
    }

    @Override
    Future<OAuth2TokenWrapper> executeFlow() {
        // Only an authorization code grant config carries a token endpoint, so any other config
        // yields null, meaning a failed flow; the old refresh token is the fallback kept when the
        // answer has none.
        final OAuth2TokenWrapper tokens = this.config instanceof OAuth2AuthCodeGrantConfig
                ? requestTokens((OAuth2AuthCodeGrantConfig) this.config, this.refreshToken, "grant_type", "refresh_token", "refresh_token", this.refreshToken)
                : null;
        return new CompletedFuture<OAuth2TokenWrapper>(tokens);
    }
}
