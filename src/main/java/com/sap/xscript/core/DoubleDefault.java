/*
 * Unwraps a nullable Double, returning the given default, or zero, when it is null and otherwise
 * the value from NullableDouble.getValue.
 */
package com.sap.xscript.core;

public abstract class DoubleDefault
{
    public static double zeroIfNull(final Double value)
    {
        return ifNull(value, 0);
    }

    public static double ifNull(final Double value, final double defaultValue)
    {
        if (value == null)
        {
            return defaultValue;
        }

        return NullableDouble.getValue(value);
    }
}
