/*
 * Provides int arithmetic that throws OverflowException instead of wrapping around, by computing
 * in long and checking the range. It also provides plain comparisons that return booleans or -1, 0
 * and 1.
 */
package com.sap.xscript.core;

public abstract class IntOperator
{
    public static int add(final int left, final int right)
    {
        // Widening one operand to long makes the sum exact; for example, MAX_VALUE + 1 is
        // 2147483648, which check rejects.
        return check((long)left + right);
    }

    static int check(final long v)
    {
        if(v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
        {
            throw new OverflowException();
        }

        return (int)v;
    }

    public static int divide(final int left, final int right)
    {
        if(right == 0)
        {
            // A zero divisor throws InfinityException before the long division would throw
            // ArithmeticException.
            throw new InfinityException();
        }

        // The only quotient that overflows is MIN_VALUE / -1, which gives 2147483648 in long and
        // is rejected.
        return check((long)left / right);
    }

    public static int multiply(final int left, final int right)
    {
        // Any product of two ints fits in a long, so check sees the exact value.
        return check((long)left * right);
    }

    public static int negate(final int value)
    {
        // MIN_VALUE has no positive counterpart in int, so negating it would overflow.
        if(value == Integer.MIN_VALUE)
        {
            throw new OverflowException();
        }

        return -value;
    }

    public static int remainder(final int left, final int right)
    {
        return check((long)left % right);
    }

    public static int subtract(final int left, final int right)
    {
        return check((long)left - right);
    }

    public static int compare(final int left, final int right)
    {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    public static boolean equal(final int left, final int right)
    {
        return left == right;
    }

    public static boolean greaterEqual(final int left, final int right)
    {
        return left >= right;
    }

    public static boolean greaterThan(final int left, final int right)
    {
        return left > right;
    }

    public static boolean lessEqual(final int left, final int right)
    {
        return left <= right;
    }

    public static boolean lessThan(final int left, final int right)
    {
        return left < right;
    }

    public static boolean notEqual(final int left, final int right)
    {
        return left != right;
    }
}
