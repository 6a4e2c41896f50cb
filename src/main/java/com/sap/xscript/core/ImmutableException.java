/*
 * Defines a fatal exception type that is created either empty or through withMessage; withMessage
 * passes the text to the superclass constructor and also stores it with setMessage.
 */
package com.sap.xscript.core;

public class ImmutableException extends FatalException
{
    protected ImmutableException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ImmutableException()
    {
    }

    public static ImmutableException withMessage(final String message)
    {
        return create(message);
    }

    private static ImmutableException create(final String message)
    {
        ImmutableException ex = new ImmutableException(message, null);
        ex.setMessage(message);

        return ex;
    }
}
