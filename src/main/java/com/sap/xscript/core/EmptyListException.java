/*
 * Exception type for empty-list failures; withMessage builds one through the protected constructor
 * with no cause and then stores the message.
 */
package com.sap.xscript.core;

public class EmptyListException extends FatalException
{
    public EmptyListException()
    {
    }

    public static EmptyListException withMessage(final String message)
    {
        return _new1(message);
    }

    private static EmptyListException _new1(final String message)
    {
        EmptyListException instance = new EmptyListException(message, (Throwable) null);
        // Needed because ExceptionBase.getMessage reads its own field, not the text given to the
        // constructor.
        instance.setMessage(message);

        return instance;
    }

    protected EmptyListException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
