package com.sap.smp.client.android.certificateprovider;

import java.util.Map;

import javax.net.ssl.X509KeyManager;

/**
 * A source of client certificates (e.g. a certificate service or a device-management client). The host sets its
 * parameters, initializes it (which may fetch and store a certificate) and then reads the stored certificate.
 */
public interface CertificateProvider {

    /**
     * Set by the host before initialize. The keys and values are whatever the provider reads.
     */
    void setParameters(Map<Object, Object> parameters);

    /** Fetches a certificate if none is stored; the listener is told when it is done. */
    void initialize(CertificateProviderListener listener) throws CertificateProviderException;

    /** Hands the stored certificate to the listener. */
    void getCertificate(CertificateProviderListener listener);

    /** The stored certificate, {@code null} when there is none. */
    X509KeyManager getStoredCertificate();

    /**
     * Once this returns, getStoredCertificate returns null until a certificate is fetched again.
     */
    void deleteStoredCertificate();
}
