/*
 * Thin wrappers over java.lang.Math, a few helpers computed locally, and double constants; random
 * draws from one Random shared by every caller of the class.
 */
package com.sap.xscript.core;

import java.util.Random;

public abstract class DoubleMath
{
    public static double abs(final double x)
    {
        // -0.0 is not below zero, so it comes back as -0.0; NaN also comes back unchanged.
        return x < 0 ? -x : x;
    }

    public static double acos(final double x)
    {
        return Math.acos(x);
    }

    public static double asin(final double x)
    {
        return Math.asin(x);
    }

    public static double atan(final double x)
    {
        return Math.atan(x);
    }

    public static double atan2(final double y, final double x)
    {
        return Math.atan2(y, x);
    }

    public static double ceil(final double x)
    {
        return Math.ceil(x);
    }

    public static double cos(final double x)
    {
        return Math.cos(x);
    }

    public static double exp(final double x)
    {
        return Math.exp(x);
    }

    public static double floor(final double x)
    {
        return Math.floor(x);
    }

    public static double log(final double x)
    {
        return Math.log(x);
    }

    public static double max(final double x, final double y)
    {
        // Any comparison with NaN is false, so a NaN in x returns y and a NaN in y returns NaN;
        // min follows the same pattern.
        return x > y ? x : y;
    }

    public static double min(final double x, final double y)
    {
        return x < y ? x : y;
    }

    public static double pow(final double x, final double y)
    {
        return Math.pow(x, y);
    }

    public static double random()
    {
        return _random.nextDouble();
    }

    public static double round(final double x)
    {
        // Math.round returns a long that is widened back to double; halves go up, so 2.5 gives 3
        // and -2.5 gives -2.
        return Math.round(x);
    }

    public static double sin(final double x)
    {
        return Math.sin(x);
    }

    public static double sqrt(final double x)
    {
        return Math.sqrt(x);
    }

    public static double tan(final double x)
    {
        return Math.tan(x);
    }

    public static int sign(final double x)
    {
        // NaN fails both tests and yields 1, while -0.0 equals 0 and yields 0.
        return x < 0 ? -1 : x == 0 ? 0 : 1;
    }

    private static final Random _random = new Random();

    /**
     * E and PI equal Math.E and Math.PI; the rest are double literals for the named logarithms and
     * square roots.
     */
    public static final double E = 2.718281828459045;
    public static final double LN10 = 2.302585092994046;
    public static final double LN2 = 0.6931471805599453;
    public static final double LOG10E = 0.4342944819032518;
    public static final double LOG2E = 1.4426950408889634;
    public static final double PI = 3.141592653589793;
    public static final double SQRT1_2 = 0.7071067811865476;
    public static final double SQRT2 = 1.4142135623730951;
}
