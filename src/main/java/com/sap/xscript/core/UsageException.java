/*
 * FatalException subclass created either with withMessage, which carries text, or with the public
 * no-argument constructor, which supplies none. It follows the same factory pattern as the other
 * exceptions in this package.
 */
package com.sap.xscript.core;

public class UsageException extends FatalException
{
    // =======================================================================
    //  ABSTRACT TOOLKIT
    // =======================================================================

    protected UsageException(final String message, final Throwable cause)
    { super(message, cause); }

    public UsageException()
    { super(); }

    // =======================================================================
    //  FACTORY METHODS
    // =======================================================================

    public static UsageException withMessage(final String message)
    { return newWithMessage(message); }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static UsageException newWithMessage(final String message)
    {
        // The message reaches both the protected constructor, paired with a null cause, and the
        // inherited setMessage.
        UsageException result = new UsageException(message, null);
        result.setMessage(message);

        return result;
    }
}
