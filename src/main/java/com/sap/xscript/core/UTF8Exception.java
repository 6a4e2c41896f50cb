/*
 * Exception that UTF8 raises when a conversion fails, usually obtained from its two static
 * factories, which give it a fixed message for decoding or for encoding.
 */
package com.sap.xscript.core;

public class UTF8Exception extends ExceptionBase
{
    // =======================================================================
    //  ABSTRACT TOOLKIT
    // =======================================================================

    protected UTF8Exception(final String message, final Throwable cause)
    { super(message, cause); }

    public UTF8Exception()
    { super(); }

    // =======================================================================
    //  FACTORY METHODS
    // =======================================================================

    public static UTF8Exception cannotDecode()
    { return newWithMessage("Cannot decode binary UTF-8 format to string. Some content must be invalid for UTF-8."); }

    public static UTF8Exception cannotEncode()
    { return newWithMessage("Cannot encode string to UTF-8 binary format. Some content must be invalid for UTF-8."); }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static UTF8Exception newWithMessage(final String message)
    {
        // UTF8.toString throws the cannotDecode result and UTF8.toBinary throws the cannotEncode
        // result. Both factories pass the message to the constructor with no cause and also hand
        // it to the inherited setMessage.
        UTF8Exception result = new UTF8Exception(message, null);
        result.setMessage(message);

        return result;
    }
}
