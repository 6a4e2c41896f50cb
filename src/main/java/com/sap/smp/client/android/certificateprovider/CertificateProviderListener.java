package com.sap.smp.client.android.certificateprovider;

import javax.net.ssl.X509KeyManager;

/**
 * Told the outcome of {@link CertificateProvider#initialize} and {@link CertificateProvider#getCertificate}.
 */
public interface CertificateProviderListener {

    void initializationComplete();

    /**
     * Receives the provider's code and message; CDSProviderActivity always passes 0.
     */
    void initializationFailed(int errorCode, String message);

    void onGetCertificateSuccess(X509KeyManager keyManager);

    void onGetCertificateFailure(int errorCode, String message);
}
