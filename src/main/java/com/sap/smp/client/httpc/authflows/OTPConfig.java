package com.sap.smp.client.httpc.authflows;

/**
 * How to recognize and answer a one-time password challenge: the response header and value that announce it, the
 * parameter in the URL that tells the page is done, and the parameter added to the page's URL.
 */
public class OTPConfig {

    /**
     * header is compared without case against only the first header value; the two parameters go
     * unchanged to the OTP web strategy.
     */
    final String header;
    final String headerValue;
    final String finishEndpointParam;
    final String redirectToOriginalURLParam;

    public OTPConfig(String header, String headerValue, String finishEndpointParam, String redirectToOriginalURLParam) {
        this.header = header;
        this.headerValue = headerValue;
        this.finishEndpointParam = finishEndpointParam;
        this.redirectToOriginalURLParam = redirectToOriginalURLParam;
    }
}
