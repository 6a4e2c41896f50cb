package com.sap.xscript.data;

/**
 * The {@code DataFormatException} is thrown in case of various problems reading/writing data.
 */
public abstract class DataFormatException extends DataException
{
    
    /**
     * Default constructor. Useful only in derived classes; no {@code DataFormatException} objects can be created.
     */
    public DataFormatException()
    {
        super();
    }
    
    /**
     * Constructor setting the message.
     */
    protected DataFormatException(String msg, Throwable cause)
    {
        // Forwards message and cause to DataException; this is how subclasses set both.
        super(msg, cause);
    }
}
