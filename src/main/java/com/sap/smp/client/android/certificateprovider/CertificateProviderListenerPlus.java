package com.sap.smp.client.android.certificateprovider;

import java.util.Map;

/**
 * A listener that also receives the provisioning parameters a provider got with its certificate, and UI to show.
 */
public interface CertificateProviderListenerPlus extends CertificateProviderListener {

    /**
     * Carries the provisioning parameters that came with the certificate.
     */
    void initializationComplete(Map<Object, Object> provisioningParameters);

    void showUI(Object ui) throws CertificateProviderException;
}
