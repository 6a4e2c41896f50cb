package com.sap.smp.client.usage.db;

/**
 * Thrown when usage data cannot be read from or written to the usage database.
 */
public class DataSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSourceException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that prevented the read or write as cause.
     */
    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
