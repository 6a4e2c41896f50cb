/*
 * Static accessors for the special float values NaN, positive infinity and negative infinity.
 */
package com.sap.xscript.core;

public abstract class FloatConstant
{
    public static float nan()
    {
        // NaN is not equal to itself; test it with Float.isNaN.
        return Float.NaN;
    }

    public static float negativeInfinity()
    {
        return Float.NEGATIVE_INFINITY;
    }

    public static float positiveInfinity()
    {
        return Float.POSITIVE_INFINITY;
    }
}
