/*
 * Classifies and formats doubles; NaN and the infinities bypass String.format and go to
 * SchemaFormat.formatDouble, while finite values are formatted with Locale.US so the decimal
 * separator is always a dot.
 */
package com.sap.xscript.core;

import java.util.Locale;

public abstract class DoubleFunction
{
    public static boolean isFinite(final double value)
    {
        return !Double.isInfinite(value) && !Double.isNaN(value);
    }

    public static boolean isInfinite(final double value)
    {
        // True only for the two infinities, since NaN is excluded even though it also fails
        // isFinite.
        return !isFinite(value) && !isNaN(value);
    }

    public static boolean isNaN(final double value)
    {
        return Double.isNaN(value);
    }

    public static String toExponential(final double value)
    {
        return toExponential(value, 16);
    }

    public static String toExponential(final double value, final int fractionDigits)
    {
        if (isNaN(value) || isInfinite(value))
        {
            return SchemaFormat.formatDouble(value);
        }

        return SchemaFormat.prettyExponential(String.format(Locale.US, "%." + fractionDigits + "e", Double.valueOf(value)));
    }

    public static String toFixed(final double value, final int fractionDigits)
    {
        if (isNaN(value) || isInfinite(value))
        {
            return SchemaFormat.formatDouble(value);
        }

        // The formatter rounds half up in decimal: 3.14159 with 2 digits gives "3.14", and 2.5
        // with 0 digits gives "3".
        return String.format(Locale.US, "%." + fractionDigits + "f", Double.valueOf(value));
    }

    public static String toString(final double value)
    {
        return SchemaFormat.formatDouble(value);
    }

    public static byte byteValue(final double value)
    {
        // Java narrows through int first, so 300.0 gives 44 and NaN gives 0.
        return (byte) value;
    }

    public static int intValue(final double value)
    {
        return (int) value;
    }

    public static long longValue(final double value)
    {
        return (long) value;
    }

    public static short shortValue(final double value)
    {
        return (short) value;
    }
}
