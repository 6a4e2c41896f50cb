package com.sap.smp.client.httpc.authflows;

/**
 * Result of a conversation cancelled by the SAML 2.0 filter.
 */
public enum SAML2AuthCancellation {
    /** A challenge came again right after a successful login. */
    DOUBLE_CHALLENGE,
    /** No provider gave a configuration. */
    NO_CONFIG,
    /** The web login failed or was abandoned. */
    UNSUCCESSFUL_AUTH
}
