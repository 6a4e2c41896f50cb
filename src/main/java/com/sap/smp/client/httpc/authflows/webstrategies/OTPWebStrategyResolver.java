package com.sap.smp.client.httpc.authflows.webstrategies;

/**
 * Picks the OTP web strategy for a finish endpoint ({@code null}: not this resolver's).
 */
public interface OTPWebStrategyResolver {

    /**
     * Receives the same three values later passed to startOTPAuthentication.
     */
    OTPWebStrategy resolve(String finishEndpoint, String finishEndpointParam, String redirectToOriginalURLParam);
}
