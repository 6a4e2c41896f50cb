/*
 * Root of these exceptions, keeping its own message and cause fields that getMessage and getCause
 * return. Those fields are set only through setMessage and setCause, so text given to the
 * constructor is not what getMessage reports.
 */
package com.sap.xscript.core;

public abstract class ExceptionBase extends RuntimeException
{
    public ExceptionBase()
    {
    }

    protected ExceptionBase(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public RuntimeException getCause()
    {
        return cause_;
    }

    @Override
    public String getMessage()
    {
        return message_;
    }

    public void setCause(final RuntimeException value)
    {
        cause_ = value;
    }

    public void setMessage(final String value)
    {
        message_ = value;
    }

    @Override
    public String toString()
    {
        return ErrorFunction.toString(this);
    }

    private RuntimeException cause_;
    private String message_;
}
