/*
 * Supplies abs, max, min and sign for BigInteger, built on IntegerOperator comparisons.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerMath
{
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    public static BigInteger abs(final BigInteger x)
    {
        return IntegerOperator.lessThan(x, INTEGER_ZERO) ? IntegerOperator.negate(x) : x;
    }

    public static BigInteger max(final BigInteger x, final BigInteger y)
    {
        // On a tie, x is returned, in both max and min.
        return IntegerOperator.greaterThan(y, x) ? y : x;
    }

    public static BigInteger min(final BigInteger x, final BigInteger y)
    {
        return IntegerOperator.lessThan(y, x) ? y : x;
    }

    public static int sign(final BigInteger x)
    {
        int cmp = IntegerOperator.compare(x, INTEGER_ZERO);

        // IntMath.sign folds the comparison result into -1, 0 or 1.
        return IntMath.sign(cmp);
    }
}
