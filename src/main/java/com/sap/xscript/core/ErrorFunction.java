/*
 * Null-aware helpers for RuntimeException values. Equality is by rendered text: toString maps null
 * to "null" and anything else to ObjectFunction.toString, and equal and notEqual compare those
 * strings.
 */
package com.sap.xscript.core;

public abstract class ErrorFunction
{
    public static boolean equal(final RuntimeException left, final RuntimeException right)
    {
        return StringOperator.equal(toString(left), toString(right));
    }

    public static RuntimeException getValue(final RuntimeException value)
    {
        if (value == null)
        {
            // Rejects null with NullValueException so callers can unwrap without a separate test.
            throw new NullValueException();
        }

        return value;
    }

    public static boolean hasValue(final RuntimeException left, final RuntimeException right)
    {
        // Requires a non-null left, so two nulls give false here even though equal treats both as
        // "null".
        return left != null && StringOperator.equal(toString(left), toString(right));
    }

    public static boolean notEqual(final RuntimeException left, final RuntimeException right)
    {
        return StringOperator.notEqual(toString(left), toString(right));
    }

    public static String toString(final RuntimeException value)
    {
        return value != null ? ObjectFunction.toString(value) : "null";
    }

    public static boolean isNull(final RuntimeException value)
    {
        return value == null;
    }

    public static boolean notNull(final RuntimeException value)
    {
        return value != null;
    }

    public static RuntimeException nullValue()
    {
        return null;
    }

    public static RuntimeException withValue(final RuntimeException value)
    {
        return value;
    }
}
