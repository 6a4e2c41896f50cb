package com.sap.smp.client.httpc.authflows;

/**
 * Descriptors of the authentication filters, see {@link com.sap.smp.client.httpc.HttpConversationManager#hasRequestFilter(Object)}.
 */
public enum FilterDescriptors {
    /** The basic authentication filter (request and response filter in one). */
    BASIC_AUTH_RESPF,
    /**
     * Descriptors of the SAML 2.0 and one-time password response filters.
     */
    SAML2_RESPF,
    OTP_RESPF
}
