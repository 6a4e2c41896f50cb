package com.sap.smp.client.httpc.authflows.webstrategies;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;

/**
 * Shows the web login of a SAML 2.0 challenge and tells the callback whether it succeeded.
 */
public interface SAML2WebStrategy {

    /**
     * certificateRequestHandler may be null, as SAML2Config leaves it unless it is set.
     */
    void startSaml2Authentication(Context appContext, String finishEndpoint, String finishEndpointParam,
            WebCertificateRequestHandler certificateRequestHandler, SAML2AuthenticationCompleteCallback callback);
}
