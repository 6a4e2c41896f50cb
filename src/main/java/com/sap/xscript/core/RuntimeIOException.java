package com.sap.xscript.core;

/**
 * Unchecked wrapper for a java.io.IOException.
 */
public class RuntimeIOException extends RuntimeException
{
    public RuntimeIOException(final java.io.IOException cause)
    {
        // The IOException is kept as the cause for callers to unwrap.
        super(cause);
    }
}
