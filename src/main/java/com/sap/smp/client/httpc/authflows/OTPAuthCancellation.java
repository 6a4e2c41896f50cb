package com.sap.smp.client.httpc.authflows;

/**
 * Result of a conversation cancelled by the one-time password filter.
 */
public enum OTPAuthCancellation {
    /** The one-time password page failed or was abandoned. */
    UNSUCCESSFUL_AUTH
}
