package com.sap.smp.client.httpc.authflows.oauth2;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.webstrategies.OAuth2AuthorizationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.WebStrategies;

import java.util.concurrent.Future;

/**
 * The authorization code grant: the OAuth 2.0 web strategy gets the code from the authorization page, then the code
 * is exchanged for tokens.
 */
final class OAuth2AuthorizationCodeFlowExecutor extends BaseOAuth2FlowExecutor {

    OAuth2AuthorizationCodeFlowExecutor(Context appContext, OAuth2Config config) {
        super(appContext, config);
    }

    @Override
    Future<OAuth2TokenWrapper> executeFlow() {
        // Any other OAuth2Config throws ClassCastException here; only the authorization code grant
        // runs in this executor.
        final OAuth2AuthCodeGrantConfig grant = (OAuth2AuthCodeGrantConfig) this.config;
        final TokenWrapperFuture future = new TokenWrapperFuture();
        WebStrategies.inst.resolve(grant.authorizationUrl.toString()).startOAuth2Authorization(this.appContext, grant,
                new OAuth2AuthorizationCompleteCallback() {
                    @Override
                    public void onComplete(final String authCode) {
                        // A failed or abandoned authorization completes the future with null at
                        // once, with no token request.
                        if (authCode == null) {
                            future.setResult(null);
                            return;
                        }
                        // the web strategy may call back on the main thread: the token request goes on its own
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the same redirect URI as the authorization request; no
                                // refresh token exists yet, hence null.
                                future.setResult(requestTokens(grant, null, "grant_type", "authorization_code", "code", authCode,
                                        "redirect_uri", grant.redirectUri.toString()));
                            }
                        }).start();
                    }
                });
        // Returned at once; its result is set later from the callback or the token thread.
        return future;
    }
}
