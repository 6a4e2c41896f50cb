/*
 * FatalException subclass whose single factory, withMessage, carries text; the public no-argument
 * constructor builds one without a message, and the protected constructor serves the factory.
 */
package com.sap.xscript.core;

public class VersionMismatchException extends FatalException
{
    // =======================================================================
    //  ABSTRACT TOOLKIT
    // =======================================================================

    protected VersionMismatchException(final String message, final Throwable cause)
    { super(message, cause); }

    public VersionMismatchException()
    { super(); }

    // =======================================================================
    //  FACTORY METHODS
    // =======================================================================

    public static VersionMismatchException withMessage(final String message)
    { return newWithMessage(message); }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static VersionMismatchException newWithMessage(final String message)
    {
        // Like the sibling exceptions, the message is passed to the constructor with no cause and
        // then set again through the inherited setMessage.
        VersionMismatchException result = new VersionMismatchException(message, null);
        result.setMessage(message);

        return result;
    }
}
