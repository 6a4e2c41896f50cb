/*
 * Replaces a null BigInteger with a given default, or with a zero constant; a non-null value is
 * returned unchanged.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerDefault
{
    /**
     * The shared zero that zeroIfNull passes as its default.
     */
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    public static BigInteger zeroIfNull(final BigInteger value)
    {
        BigInteger result = ifNull(value, INTEGER_ZERO);
        return result;
    }

    public static BigInteger ifNull(final BigInteger value, final BigInteger defaultValue)
    {
        if(value == null)
        {
            return defaultValue;
        }

        return value;
    }
}
