package com.sap.smp.client.httpc.authflows.oauth2;

/**
 * An access token and its refresh token ({@code null} when the server gave none).
 */
public class OAuth2TokenWrapper {

    /**
     * Never null when built by requestTokens, since getString rejects a missing access_token.
     */
    public final String accessToken;
    public final String refreshToken;

    public OAuth2TokenWrapper(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
