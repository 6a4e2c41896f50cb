/*
 * Float arithmetic and comparison mirroring DoubleOperator: each arithmetic result passes through
 * check, divide throws InfinityException for a zero divisor, and the other operations keep IEEE
 * results.
 */
package com.sap.xscript.core;

public abstract class FloatOperator
{
    public static float add(final float left, final float right)
    {
        return check(left + right);
    }

    public static float divide(final float left, final float right)
    {
        // Both 0f and -0f match, so either one throws.
        if (right == 0)
        {
            throw new InfinityException();
        }

        return check(left / right);
    }

    public static float multiply(final float left, final float right)
    {
        return check(left * right);
    }

    public static float negate(final float value)
    {
        return check(-value);
    }

    public static float remainder(final float left, final float right)
    {
        // No zero check here: 5f % 0f gives NaN, and the result takes the dividend's sign.
        return check(left % right);
    }

    public static float subtract(final float left, final float right)
    {
        return check(left - right);
    }

    // Passes the result through unchanged.
    static float check(final float value)
    {
        return value;
    }

    public static int compare(final float left, final float right)
    {
        // A NaN operand fails both tests and yields 1.
        return left < right ? -1 : left == right ? 0 : 1;
    }

    public static boolean equal(final float left, final float right)
    {
        // NaN never equals itself, while 0f and -0f are equal.
        return left == right;
    }

    public static boolean greaterEqual(final float left, final float right)
    {
        return left >= right;
    }

    public static boolean greaterThan(final float left, final float right)
    {
        return left > right;
    }

    public static boolean lessEqual(final float left, final float right)
    {
        return left <= right;
    }

    public static boolean lessThan(final float left, final float right)
    {
        return left < right;
    }

    public static boolean notEqual(final float left, final float right)
    {
        return left != right;
    }
}
