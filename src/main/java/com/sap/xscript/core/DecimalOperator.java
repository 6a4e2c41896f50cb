/*
 * Arithmetic and comparisons for BigDecimal in which every comparison goes through compareTo, so
 * values differing only in scale are equal. Division by a zero of any scale throws
 * InfinityException, and remainder relies on that same check because it calls divide.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DecimalOperator
{
    public static BigDecimal add(final BigDecimal left, final BigDecimal right)
    {
        return left.add(right);
    }

    public static int compare(final BigDecimal left, final BigDecimal right)
    {
        return left.compareTo(right);
    }

    public static BigDecimal divide(final BigDecimal left, final BigDecimal right)
    {
        if (equal(right, DecimalOperator.DECIMAL_ZERO))
        {
            throw new InfinityException();
        }

        // The quotient keeps the dividend's scale and truncates toward zero: 1/3 gives 0, 1.00/3
        // gives 0.33, and -7/2 gives -3.
        return left.divide(right, left.scale(), RoundingMode.DOWN);
    }

    public static boolean equal(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) == 0;
    }

    public static boolean greaterEqual(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) >= 0;
    }

    public static boolean greaterThan(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) > 0;
    }

    public static boolean lessEqual(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) <= 0;
    }

    public static boolean lessThan(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) < 0;
    }

    public static BigDecimal multiply(final BigDecimal left, final BigDecimal right)
    {
        return left.multiply(right);
    }

    public static BigDecimal negate(final BigDecimal value)
    {
        return value.negate();
    }

    public static boolean notEqual(final BigDecimal left, final BigDecimal right)
    {
        return compare(left, right) != 0;
    }

    public static BigDecimal remainder(final BigDecimal left, final BigDecimal right)
    {
        // The quotient is truncated to an integer toward zero, so the result takes the dividend's
        // sign: 7.5 rem 2 gives 7.5 - 3*2 = 1.5, and -7 rem 2 gives -7 - (-3*2) = -1.
        return subtract(left, multiply(divide(left, right).setScale(0, RoundingMode.DOWN), right));
    }

    public static BigDecimal subtract(final BigDecimal left, final BigDecimal right)
    {
        return left.subtract(right);
    }

    private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
