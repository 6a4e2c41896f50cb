package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Told when the SAML 2.0 web login is over.
 */
public interface SAML2AuthenticationCompleteCallback {

    /**
     * False covers both a failed login and an abandoned one.
     */
    void onComplete(boolean success);
}
