/*
 * FatalException subclass with two factories: withCause wraps a RuntimeException and withMessage
 * carries text. Each factory uses the protected constructor and then records the same value again
 * through an inherited setter.
 */
package com.sap.xscript.core;

public class UnexpectedException extends FatalException
{
    // =======================================================================
    //  ABSTRACT TOOLKIT
    // =======================================================================

    protected UnexpectedException(final String message, final Throwable cause)
    { super(message, cause); }

    public UnexpectedException()
    { super(); }

    // =======================================================================
    //  FACTORY METHODS
    // =======================================================================

    public static UnexpectedException withCause(final RuntimeException cause)
    { return newWithCause(cause); }

    public static UnexpectedException withMessage(final String message)
    { return newWithMessage(message); }

    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private static UnexpectedException newWithCause(final RuntimeException cause)
    {
        // The message is null here, so only the cause describes the failure; the cause is passed
        // to the constructor and again to setCause.
        UnexpectedException result = new UnexpectedException(null, cause);
        result.setCause(cause);

        return result;
    }

    private static UnexpectedException newWithMessage(final String message)
    {
        // Mirrors newWithCause with the roles swapped: a message and a null cause.
        UnexpectedException result = new UnexpectedException(message, null);
        result.setMessage(message);

        return result;
    }
}
