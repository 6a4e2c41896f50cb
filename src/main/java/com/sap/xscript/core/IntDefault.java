/*
 * Converts a nullable Integer to an int, substituting a given default, or zero, when the value is
 * null.
 */
package com.sap.xscript.core;

public abstract class IntDefault
{
    public static int ifNull(final Integer value, final int defaultValue)
    {
        if(value == null)
        {
            return defaultValue;
        }

        return NullableInt.getValue(value);
    }

    public static int zeroIfNull(final Integer value)
    {
        return ifNull(value, 0);
    }
}
