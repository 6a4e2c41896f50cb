/*
 * Abstract base for schema errors; it only forwards the message and cause.
 */
package com.sap.xscript.data;

@SuppressWarnings("all")
public abstract class DataSchemaException extends DataException {
    protected DataSchemaException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DataSchemaException() {
    }
}
