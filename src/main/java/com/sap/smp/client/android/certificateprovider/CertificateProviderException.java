package com.sap.smp.client.android.certificateprovider;

/**
 * A certificate provider failed (with an error code).
 */
public class CertificateProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    public CertificateProviderException(int errorCode, String message) {
        super(message);
    }
}
