package com.sap.smp.client.httpc.authflows.oauth2;

/**
 * Result of a conversation cancelled by the OAuth 2.0 filter.
 */
public enum OAuth2AuthCancellation {
    /** No tokens could be had, or new ones were refused too. */
    UNSUCCESSFUL_AUTH
}
