/*
 * FatalException subclass. UndefinedComparer and UndefinedEquality throw it through the public
 * no-argument constructor without supplying a message, while withMessage builds one that carries
 * text.
 */
package com.sap.xscript.core;

public class UndefinedException extends FatalException
{
    // =======================================================================
    //  ABSTRACT TOOLKIT
    // =======================================================================

    protected UndefinedException(final String message, final Throwable cause)
    { super(message, cause); }

    public UndefinedException()
    { super(); }

    // =======================================================================
    //  FACTORY METHODS
    // =======================================================================

    public static UndefinedException withMessage(final String message)
    { return newWithMessage(message); }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static UndefinedException newWithMessage(final String message)
    {
        // The message goes both to the protected constructor, with no cause, and to the inherited
        // setMessage.
        UndefinedException result = new UndefinedException(message, null);
        result.setMessage(message);

        return result;
    }
}
