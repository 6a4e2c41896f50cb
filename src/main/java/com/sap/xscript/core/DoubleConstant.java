/*
 * Static accessors for the special double values NaN, positive infinity and negative infinity.
 */
package com.sap.xscript.core;

public abstract class DoubleConstant
{
    public static double nan()
    {
        // NaN is not equal to itself; test it with Double.isNaN.
        return Double.NaN;
    }

    public static double negativeInfinity()
    {
        return Double.NEGATIVE_INFINITY;
    }

    public static double positiveInfinity()
    {
        return Double.POSITIVE_INFINITY;
    }
}
