/*
 * Format failures, with factories that build the message text and store it through setMessage.
 */
package com.sap.xscript.core;

public class FormatException extends FatalException
{
    public FormatException()
    {
    }

    public static FormatException badFormat(final String type)
    {
        return badFormat(type, (String) null);
    }

    public static FormatException badFormat(final String type, final String value)
    {
        // Joins type and value with a colon, so badFormat("int", "abc") gives "int: abc"; a null
        // value leaves just the type.
        return withMessage(value != null ? CharBuffer.join3(type, ": ", value) : type);
    }

    public static FormatException withMessage(final String message)
    {
        return _new1(message);
    }

    private static FormatException _new1(final String message)
    {
        FormatException instance = new FormatException(message, (Throwable) null);
        // Without this, getMessage would return null, since ExceptionBase reads its own field.
        instance.setMessage(message);

        return instance;
    }

    protected FormatException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
