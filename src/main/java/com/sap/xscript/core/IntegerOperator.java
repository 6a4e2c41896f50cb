/*
 * Exposes BigInteger arithmetic and comparison as static operators. Results are unbounded, so
 * divide is the only operation that checks its input, and every comparison is derived from
 * compareTo.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerOperator
{
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    public static BigInteger add(final BigInteger left, final BigInteger right)
    {
        BigInteger result = left.add(right);
        return result;
    }

    public static int compare(final BigInteger left, final BigInteger right)
    {
        int result = left.compareTo(right);
        return result;
    }

    public static BigInteger divide(final BigInteger left, final BigInteger right)
    {
        // A zero divisor throws InfinityException, as IntOperator does, instead of BigInteger's
        // ArithmeticException.
        if(equal(right, INTEGER_ZERO))
        {
            throw new InfinityException();
        }

        // Quotients truncate toward zero; for example, -7 / 2 is -3.
        BigInteger result = left.divide(right);
        return result;
    }

    public static boolean equal(final BigInteger left, final BigInteger right)
    {
        // Equality is decided by compareTo, so it depends only on the numeric value.
        boolean result = compare(left, right) == 0;
        return result;
    }

    public static boolean greaterEqual(final BigInteger left, final BigInteger right)
    {
        boolean result = compare(left, right) >= 0;
        return result;
    }

    public static boolean greaterThan(final BigInteger left, final BigInteger right)
    {
        boolean result = compare(left, right) > 0;
        return result;
    }

    public static boolean lessEqual(final BigInteger left, final BigInteger right)
    {
        boolean result = compare(left, right) <= 0;
        return result;
    }

    public static boolean lessThan(final BigInteger left, final BigInteger right)
    {
        boolean result = compare(left, right) < 0;
        return result;
    }

    public static BigInteger multiply(final BigInteger left, final BigInteger right)
    {
       BigInteger result = left.multiply(right);
       return result;
    }

    public static BigInteger negate(final BigInteger value)
    {
        BigInteger result = value.negate();
        return result;
    }

    public static boolean notEqual(final BigInteger left, final BigInteger right)
    {
        boolean result = compare(left, right) != 0;
        return result;
    }

    public static BigInteger remainder(final BigInteger left, final BigInteger right)
    {
        // The remainder takes the sign of left, so -7 rem 2 is -1, which is consistent with divide
        // truncating toward zero.
        BigInteger result = left.remainder(right);
        return result;
    }

    public static BigInteger subtract(final BigInteger left, final BigInteger right)
    {
        BigInteger result = left.subtract(right);
        return result;
    }
}
