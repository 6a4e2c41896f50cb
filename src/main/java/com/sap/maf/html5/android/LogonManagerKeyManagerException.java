/*
 * Checked exception thrown by LogonManagerKeyManager when LogonCore fails to give the certificate
 * map, which is then the cause, or when the map has no certificate.
 */
package com.sap.maf.html5.android;

/**
 * The logon certificate could not be had.
 */
public class LogonManagerKeyManagerException extends Exception {
    private static final long serialVersionUID = 5148279386113508342L;

    public LogonManagerKeyManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogonManagerKeyManagerException(String message) {
        super(message);
    }
}
