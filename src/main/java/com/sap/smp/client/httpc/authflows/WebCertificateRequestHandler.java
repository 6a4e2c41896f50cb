package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.webkit.ClientCertRequest;

/**
 * Answers the client certificate requests of the web views of the authentication flows.
 */
public interface WebCertificateRequestHandler {

    void onClientCertificateRequested(Activity activity, ClientCertRequest request);
}
