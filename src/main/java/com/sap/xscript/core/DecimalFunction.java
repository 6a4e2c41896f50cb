package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class DecimalFunction
{
    public static BigDecimal fromByte(final byte value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromDouble(final double value)
    {
        // Rounds to four fraction digits before parsing, so 1.23456 becomes "1.2346" and any
        // digits past the fourth are lost.
        return SchemaFormat.toDecimal(DoubleFunction.toFixed(value, 4));
    }

    public static BigDecimal fromFloat(final float value)
    {
        return SchemaFormat.toDecimal(FloatFunction.toFixed(value, 4));
    }

    public static BigDecimal fromInt(final int value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromInteger(final BigInteger value)
    {
        return IntegerFunction.toDecimal(value);
    }

    public static BigDecimal fromLong(final long value)
    {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal fromShort(final short value)
    {
        return BigDecimal.valueOf(value);
    }

    public static byte toByte(final BigDecimal value)
    {
        return IntegerFunction.toByte(toInteger(value));
    }

    public static double toDouble(final BigDecimal value)
    {
        return SchemaFormat.toDouble(toString(value));
    }

    public static float toFloat(final BigDecimal value)
    {
        return SchemaFormat.toFloat(toString(value));
    }

    public static int toInt(final BigDecimal value)
    {
        return IntegerFunction.toInt(toInteger(value));
    }

    public static BigInteger toInteger(final BigDecimal value)
    {
        // Floors before converting, so 2.7 gives 2 and -2.5 gives -3, not -2.
        return SchemaFormat.toInteger(toString(DecimalMath.floor(value)));
    }

    public static long toLong(final BigDecimal value)
    {
        return IntegerFunction.toLong(toInteger(value));
    }

    public static short toShort(final BigDecimal value)
    {
        return IntegerFunction.toShort(toInteger(value));
    }

    public static String toString(final BigDecimal value)
    {
        return SchemaFormat.formatDecimal(value);
    }
}
