/*
 * Supplies a do-nothing static method for each scalar, nullable and error type, so that a value of
 * any of these types can be passed somewhere and dropped. Every body is empty, so a call does no
 * more than evaluate its argument. The class is abstract and has no instance members, so it is
 * used only through these static methods.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class Ignore
{
    /**
     * Takes any object; a primitive passed here is boxed first, which the typed overloads below
     * avoid.
     */
    public static void valueOf_any(final Object value)
    {
    }

    public static void valueOf_boolean(final boolean value)
    {
    }

    public static void valueOf_char(final char value)
    {
    }
 
    public static void valueOf_byte(final byte value)
    {
    }

    public static void valueOf_short(final short value)
    {
    }   
 
    public static void valueOf_int(final int value)
    {
    }
 
    public static void valueOf_long(final long value)
    {
    }

    public static void valueOf_integer(final BigInteger value)
    {
    }
 
    public static void valueOf_float(final float value)
    {
    }

    public static void valueOf_double(final double value)
    {
    }

    public static void valueOf_decimal(final BigDecimal value)
    {
    }

    public static void valueOf_string(final String value)
    {
    }

    public static void valueOf_binary(final byte[] value)
    {
    }

    /**
     * Accepts an exception object and neither throws nor records it.
     */
    public static void valueOf_error(final RuntimeException value)
    {
    }
 
    /**
     * The nullable variants take boxed types, so a null argument is accepted without being
     * unboxed.
     */
    public static void valueOf_nullableBoolean(final Boolean value)
    {
    }
 
    public static void valueOf_nullableChar(final Character value)
    {
    }
 
    public static void valueOf_nullableByte(final Byte value)
    {
    }
 
    public static void valueOf_nullableShort(final Short value)
    {
    }
 
    public static void valueOf_nullableInt(final Integer value)
    {
    }

    public static void valueOf_nullableLong(final Long value)
    {
    }
 
    public static void valueOf_nullableInteger(final BigInteger value)
    {
    }
 
    public static void valueOf_nullableFloat(final Float value)
    {
    }
 
    public static void valueOf_nullableDouble(final Double value)
    {
    }

    public static void valueOf_nullableDecimal(final BigDecimal value)
    {
    }
 
    public static void valueOf_nullableString(final String value)
    {
    }
 

    public static void valueOf_nullableBinary(final byte[] value)
    {
    }
}
