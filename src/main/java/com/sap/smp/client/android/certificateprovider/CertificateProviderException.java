/*
 * A checked exception that carries a certificate provider's numeric error code alongside its
 * message; the code is fixed at construction and read back through getErrorCode.
 */
package com.sap.smp.client.android.certificateprovider;

/**
 * A certificate provider failed (with an error code).
 */
public class CertificateProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public CertificateProviderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
