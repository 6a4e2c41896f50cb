/*
 * Abstract exception layer that only forwards its constructors to ExceptionBase.
 */
package com.sap.xscript.core;

public abstract class FatalException extends ExceptionBase
{
    public FatalException()
    {
    }

    protected FatalException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
