package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;

/**
 * Shows the web page of a one-time password challenge and tells the callback whether it succeeded.
 */
public interface OTPWebStrategy {

    /**
     * finishEndpoint is the challenged response URL; without a callback OTPResponseFilter keeps
     * waiting.
     */
    void startOTPAuthentication(Context appContext, String finishEndpoint, String finishEndpointParam, String redirectToOriginalURLParam,
            OTPAuthenticationCompleteCallback callback);
}
