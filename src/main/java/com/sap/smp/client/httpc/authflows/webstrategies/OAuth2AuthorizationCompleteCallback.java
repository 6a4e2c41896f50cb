package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Receives the authorization code ({@code null} when authorization failed or was abandoned).
 */
public interface OAuth2AuthorizationCompleteCallback {

    /**
     * May be called on the main thread, so it must not block.
     */
    void onComplete(String authCode);
}
