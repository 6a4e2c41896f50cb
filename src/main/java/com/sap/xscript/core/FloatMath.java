/*
 * Float math that widens each argument to double, calls the same-named DoubleMath method and casts
 * the result back, except sign, which tests the float directly. The constants are float
 * counterparts of the DoubleMath ones.
 */
package com.sap.xscript.core;

public abstract class FloatMath
{
    public static float abs(final float x)
    {
        // Carries over DoubleMath's handling: -0.0 stays -0.0 and NaN stays NaN.
        return (float) DoubleMath.abs(x);
    }

    public static float acos(final float x)
    {
        return (float) DoubleMath.acos(x);
    }

    public static float asin(final float x)
    {
        return (float) DoubleMath.asin(x);
    }

    public static float atan(final float x)
    {
        return (float) DoubleMath.atan(x);
    }

    public static float atan2(final float y, final float x)
    {
        return (float) DoubleMath.atan2(y, x);
    }

    public static float ceil(final float x)
    {
        return (float) DoubleMath.ceil(x);
    }

    public static float cos(final float x)
    {
        return (float) DoubleMath.cos(x);
    }

    public static float exp(final float x)
    {
        return (float) DoubleMath.exp(x);
    }

    public static float floor(final float x)
    {
        return (float) DoubleMath.floor(x);
    }

    public static float log(final float x)
    {
        return (float) DoubleMath.log(x);
    }

    public static float max(final float x, final float y)
    {
        // DoubleMath.max's NaN order rule carries over: a NaN in x returns y, and a NaN in y
        // returns NaN.
        return (float) DoubleMath.max(x, y);
    }

    public static float min(final float x, final float y)
    {
        return (float) DoubleMath.min(x, y);
    }

    public static float pow(final float x, final float y)
    {
        return (float) DoubleMath.pow(x, y);
    }

    public static float random()
    {
        // Draws from DoubleMath's shared Random, so calls to either class advance the same
        // sequence.
        return (float) DoubleMath.random();
    }

    public static float round(final float x)
    {
        // Goes from long to double to float: 2.5f gives 3 and -2.5f gives -2.
        return (float) DoubleMath.round(x);
    }

    public static float sin(final float x)
    {
        return (float) DoubleMath.sin(x);
    }

    public static float sqrt(final float x)
    {
        return (float) DoubleMath.sqrt(x);
    }

    public static float tan(final float x)
    {
        return (float) DoubleMath.tan(x);
    }

    public static int sign(final float x)
    {
        // NaN yields 1 and -0.0 yields 0, as in DoubleMath.sign.
        return x < 0 ? -1 : x == 0 ? 0 : 1;
    }

    public static final float E = 2.7182817F;
    public static final float LN10 = 2.3025851F;
    public static final float LN2 = 0.6931472F;
    public static final float LOG10E = 0.4342945F;
    public static final float LOG2E = 1.442695F;
    public static final float PI = 3.1415927F;
    public static final float SQRT1_2 = 0.70710677F;
    public static final float SQRT2 = 1.4142135F;
}
