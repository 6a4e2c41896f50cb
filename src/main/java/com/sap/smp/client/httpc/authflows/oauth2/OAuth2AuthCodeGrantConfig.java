/*
 * Holds the endpoints, client identity and redirect URI of the authorization code grant, and
 * builds the authorization request URL from them.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

/**
 * The authorization code grant (RFC 6749, section 4.1): endpoints, client and redirect URI.
 */
public class OAuth2AuthCodeGrantConfig extends OAuth2Config {

    final Uri authorizationUrl;
    final Uri accessTokenUrl;
    final String scope;
    final String clientId;
    /**
     * May be null, in which case requestTokens leaves client_secret out of the token request form.
     */
    final String clientSecret;
    public final Uri redirectUri;

    public OAuth2AuthCodeGrantConfig(Uri authorizationUrl, Uri accessTokenUrl, String scope, String clientId, String clientSecret, Uri redirectUri) {
        this.authorizationUrl = authorizationUrl;
        this.accessTokenUrl = accessTokenUrl;
        this.scope = scope;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    /** The authorization request the user's browser is sent to (state is left out when {@code null}). */
    public Uri authorizationRequestUrl(String state) {
        // For an authorization URL with no query, clientId c1, a null scope and state s, this
        // appends response_type=code, client_id=c1, the redirect URI, then state=s;
        // appendQueryParameter encodes each value and keeps any query already on the URL.
        final Uri.Builder builder = this.authorizationUrl.buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", this.clientId)
                .appendQueryParameter("redirect_uri", this.redirectUri.toString());
        // A null scope leaves the parameter out entirely rather than sending it empty.
        if (this.scope != null) {
            builder.appendQueryParameter("scope", this.scope);
        }
        if (state != null) {
            builder.appendQueryParameter("state", state);
        }
        return builder.build();
    }
}
