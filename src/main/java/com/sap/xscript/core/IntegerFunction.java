/*
 * Converts between BigInteger and Java's other numeric types. Conversions from byte, short, int
 * and long use BigInteger.valueOf, and the one from BigDecimal uses DecimalFunction. Every other
 * conversion goes through text: the BigInteger is formatted by SchemaFormat and the target type is
 * parsed back from that string. Doubles and floats are first written with no fraction digits and
 * then parsed as an integer. Range and rounding behavior therefore comes from SchemaFormat and the
 * toFixed helpers.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class IntegerFunction
{
    public static BigInteger fromByte(final byte value)
    {
        BigInteger result = BigInteger.valueOf(value);
        return result;
    }

    public static BigInteger fromDecimal(final BigDecimal value)
    {
        BigInteger result = DecimalFunction.toInteger(value);
        return result;
    }

    public static BigInteger fromDouble(final double value)
    {
        // The value is written with zero fraction digits and that text is parsed as an integer;
        // how the fraction is dropped is decided by toFixed.
        String fixed = DoubleFunction.toFixed(value, 0);
        BigInteger result = SchemaFormat.toInteger(fixed);
        return result;
    }

    public static BigInteger fromFloat(final float value)
    {
        // Follows the same text route as fromDouble, using the float formatter.
        String fixed = FloatFunction.toFixed(value, 0);
        BigInteger result = SchemaFormat.toInteger(fixed);
        return result;
    }

    public static BigInteger fromInt(final int value)
    {
        BigInteger result = BigInteger.valueOf(value);
        return result;
    }

    public static BigInteger fromLong(final long value)
    {
        BigInteger result = BigInteger.valueOf(value);
        return result;
    }

    public static BigInteger fromShort(final short value)
    {
        BigInteger result = BigInteger.valueOf(value);
        return result;
    }

    public static byte toByte(final BigInteger value)
    {
        // Narrowing goes through the decimal string, so what happens to an out-of-range value is
        // up to SchemaFormat.toByte.
        String s = toString(value);
        byte result = SchemaFormat.toByte(s);
        return result;
    }

    public static BigDecimal toDecimal(final BigInteger value)
    {
        String s = toString(value);
        BigDecimal result = SchemaFormat.toDecimal(s);
        return result;
    }

    public static double toDouble(final BigInteger value)
    {
        String s = toString(value);
        double result = SchemaFormat.toDouble(s);
        return result;
    }

    public static float toFloat(final BigInteger value)
    {
        String s = toString(value);
        float result = SchemaFormat.toFloat(s);
        return result;
    }

    public static int toInt(final BigInteger value)
    {
        String s = toString(value);
        int result = SchemaFormat.toInt(s);
        return result;
    }

    public static long toLong(final BigInteger value)
    {
        String s = toString(value);
        long result = SchemaFormat.toLong(s);
        return result;
    }

    public static short toShort(final BigInteger value)
    {
        String s = toString(value);
        short result = SchemaFormat.toShort(s);
        return result;
    }

    public static String toString(final BigInteger value)
    {
        // Every to-conversion above depends on this format being one that SchemaFormat can parse
        // back.
        String result = SchemaFormat.formatInteger(value);
        return result;
    }
}
