/*
 * Defines a fatal exception type that the integer divide operators throw for a zero divisor.
 */
package com.sap.xscript.core;

public class InfinityException extends FatalException
{
    protected InfinityException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InfinityException()
    {
    }
}
