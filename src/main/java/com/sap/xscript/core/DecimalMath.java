/*
 * Rounding, sign and ordering helpers for BigDecimal, built on DecimalOperator comparisons so that
 * scale is ignored when ordering, e.g. 1.0 and 1.00 count as equal.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class DecimalMath
{
    public static BigDecimal abs(final BigDecimal x)
    {
        return DecimalOperator.lessThan(x, DecimalMath.DECIMAL_ZERO) ? DecimalOperator.negate(x) : x;
    }

    public static BigDecimal ceil(final BigDecimal x)
    {
        // Rounds toward positive infinity at scale 0: 2.1 gives 3 and -2.1 gives -2.
        return x.setScale(0, BigDecimal.ROUND_CEILING);
    }

    public static BigDecimal floor(final BigDecimal x)
    {
        return x.setScale(0, BigDecimal.ROUND_FLOOR);
    }

    public static BigDecimal max(final BigDecimal x, final BigDecimal y)
    {
        // On a tie x is returned, so max(1.0, 1.00) keeps the scale of 1.0.
        return DecimalOperator.greaterThan(y, x) ? y : x;
    }

    public static BigDecimal min(final BigDecimal x, final BigDecimal y)
    {
        return DecimalOperator.lessThan(y, x) ? y : x;
    }

    public static BigDecimal round(final BigDecimal x)
    {
        return round(x, 0);
    }

    public static BigDecimal round(final BigDecimal x, final int scale)
    {
        // Banker's rounding: at scale 0, 2.5 gives 2 and 3.5 gives 4, while a scale larger than
        // the input's pads with zeros.
        return x.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static int sign(final BigDecimal x)
    {
        return IntMath.sign(DecimalOperator.compare(x, DecimalMath.DECIMAL_ZERO));
    }

    private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
