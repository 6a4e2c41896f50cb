package com.sap.xscript.data;

import com.sap.xscript.core.ExceptionBase;

/**
 * The {@code DataException} is the base class for exceptions occurring during {@code Data}
 * processing.
 */
abstract public class DataException extends ExceptionBase
{
    
    /**
     * Default constructor. Useful only in derived classes; no {@code DataException} objects can be created.
     */
    public DataException()
    {
        super();
    }
    
    /**
     * Constructor setting the message.
     */
    protected DataException(String msg, Throwable cause)
    {
        // Forwards message and cause to ExceptionBase; being protected, only subclasses can supply
        // them.
        super(msg, cause);
    }
}
