/*
 * Unwraps a nullable Float, returning the given default, or zero, when null and otherwise
 * NullableFloat.getValue of it.
 */
package com.sap.xscript.core;

public abstract class FloatDefault
{
    public static float zeroIfNull(final Float value)
    {
        return ifNull(value, 0);
    }

    public static float ifNull(final Float value, final float defaultValue)
    {
        if (value == null)
        {
            return defaultValue;
        }

        return NullableFloat.getValue(value);
    }
}
