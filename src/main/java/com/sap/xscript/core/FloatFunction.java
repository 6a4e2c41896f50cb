/*
 * Float counterpart of DoubleFunction: NaN and infinities go to SchemaFormat.formatFloat, finite
 * values use Locale.US formatting, and toFixed delegates to the double version.
 */
package com.sap.xscript.core;

import java.util.Locale;

public abstract class FloatFunction
{
    public static boolean isFinite(final float value)
    {
        return !Float.isInfinite(value) && !Float.isNaN(value);
    }

    public static boolean isInfinite(final float value)
    {
        return !isFinite(value) && !isNaN(value);
    }

    public static boolean isNaN(final float value)
    {
        return Float.isNaN(value);
    }

    public static String toExponential(final float value)
    {
        // Eight fraction digits by default, against sixteen for doubles.
        return toExponential(value, 8);
    }

    public static String toExponential(final float value, final int fractionDigits)
    {
        if (isNaN(value) || isInfinite(value))
        {
            return SchemaFormat.formatFloat(value);
        }

        return SchemaFormat.prettyExponential(String.format(Locale.US, "%." + fractionDigits + "e", Float.valueOf(value)));
    }

    public static String toFixed(final float value, final int fractionDigits)
    {
        if (isNaN(value) || isInfinite(value))
        {
            return SchemaFormat.formatFloat(value);
        }

        // The float is widened exactly, so its binary value shows through: 0.1f with 10 digits
        // gives "0.1000000015".
        return DoubleFunction.toFixed(value, fractionDigits);
    }

    public static String toString(final float value)
    {
        return SchemaFormat.formatFloat(value);
    }

    public static byte byteValue(final float value)
    {
        // Narrows through int first, so 300f gives 44 and NaN gives 0.
        return (byte) value;
    }

    public static int intValue(final float value)
    {
        return (int) value;
    }

    public static long longValue(final float value)
    {
        return (long) value;
    }

    public static short shortValue(final float value)
    {
        return (short) value;
    }
}
