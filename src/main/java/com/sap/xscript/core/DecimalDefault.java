/*
 * Substitutes a default for a null BigDecimal; zeroIfNull supplies a zero held in one static
 * field, and a non-null value is returned unchanged.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class DecimalDefault
{
    public static BigDecimal zeroIfNull(final BigDecimal value)
    {
        return ifNull(value, DECIMAL_ZERO);
    }

    public static BigDecimal ifNull(final BigDecimal value, final BigDecimal defaultValue)
    {
        if (value == null)
        {
            return defaultValue;
        }

        return value;
    }

    /**
     * A scale-0 zero, so every null passed to zeroIfNull gets back this same instance.
     */
    private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
