package com.sap.smp.client.supportability;

/**
 * Thrown when a BTX cannot be generated, persisted or uploaded.
 */
public class E2ETraceException extends Exception {

    private static final long serialVersionUID = 1L;

    public E2ETraceException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, e.g. an I/O error during upload.
     */
    public E2ETraceException(String message, Throwable cause) {
        super(message, cause);
    }
}
