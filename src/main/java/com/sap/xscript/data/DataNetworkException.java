/*
 * Abstract DataException subtype whose protected constructor forwards a message and cause upward.
 */
package com.sap.xscript.data;

abstract public class DataNetworkException extends DataException
{
    public DataNetworkException()
    {
        
    }

    protected DataNetworkException(String message, Throwable cause)
    {
        super(message, cause);
        
    }

}
