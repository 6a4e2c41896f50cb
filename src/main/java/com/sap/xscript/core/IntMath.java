package com.sap.xscript.core;

public abstract class IntMath
{
    public static int abs(final int x)
    {
        // +2147483648 cannot be held in an int, so the absolute value of MIN_VALUE overflows.
        if(x == Integer.MIN_VALUE)
        {
            throw new OverflowException();
        }

        return x < 0 ? -x : x;
    }

    public static int max(final int x, final int y)
    {
        // When x and y are equal, x is returned; min does the same.
        return y > x ? y : x;
    }

    public static int min(final int x, final int y)
    {
        return y < x ? y : x;
    }

    /**
     * Returns -1, 0 or 1, depending on whether the integer is
     * negative, zero or positive.
     * @param x Integer to test.
     * @return -1, 0, or 1
     */
    public static int sign(final int x)
    {       
        return x < 0 ? -1 : (x == 0 ? 0 : 1);
    }
}
