/*
 * Arithmetic and comparison on doubles, with each arithmetic result routed through check. Only
 * divide rejects a zero divisor; the other operations keep IEEE results such as infinity from
 * overflow.
 */
package com.sap.xscript.core;

public abstract class DoubleOperator
{
    public static double add(final double left, final double right)
    {
        return check(left + right);
    }

    public static double divide(final double left, final double right)
    {
        // -0.0 also equals 0 here, so both zeros throw InfinityException.
        if (right == 0)
        {
            throw new InfinityException();
        }

        return check(left / right);
    }

    public static double multiply(final double left, final double right)
    {
        return check(left * right);
    }

    public static double negate(final double value)
    {
        return check(-value);
    }

    public static double remainder(final double left, final double right)
    {
        // No zero check here: 5 % 0 yields NaN, and the sign follows the dividend, e.g. -5 % 3
        // gives -2.
        return check(left % right);
    }

    public static double subtract(final double left, final double right)
    {
        return check(left - right);
    }

    // Passes the result through unchanged.
    static double check(final double value)
    {
        return value;
    }

    public static int compare(final double left, final double right)
    {
        // A NaN on either side fails both tests, so compare returns 1, even for NaN against
        // itself.
        return left < right ? -1 : left == right ? 0 : 1;
    }

    public static boolean equal(final double left, final double right)
    {
        // Primitive ==, so NaN never equals itself and 0.0 equals -0.0.
        return left == right;
    }

    public static boolean greaterEqual(final double left, final double right)
    {
        return left >= right;
    }

    public static boolean greaterThan(final double left, final double right)
    {
        return left > right;
    }

    public static boolean lessEqual(final double left, final double right)
    {
        return left <= right;
    }

    public static boolean lessThan(final double left, final double right)
    {
        return left < right;
    }

    public static boolean notEqual(final double left, final double right)
    {
        return left != right;
    }
}
