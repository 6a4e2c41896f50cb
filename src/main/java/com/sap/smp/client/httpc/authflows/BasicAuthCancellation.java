package com.sap.smp.client.httpc.authflows;

/**
 * Result of a conversation cancelled by the basic authentication filter.
 */
public enum BasicAuthCancellation {
    /** A 401 challenge came and the provider gave no (more) credentials. */
    NO_CREDENTIALS
}
