package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Told when the one-time password page is over.
 */
public interface OTPAuthenticationCompleteCallback {

    /**
     * Must be called exactly once: OTPResponseFilter blocks until it is.
     */
    void onComplete(boolean success);
}
