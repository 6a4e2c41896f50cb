package com.sap.xscript.data;

/**
 * Nullable type test; unlike the cast helpers, null counts as a match here.
 */
abstract class Any_isNullable_data_ComplexValue
{
    /**
     * Returns <code>true</code> if the given value is <code>null</code> or a {@link ComplexValue}.
     * Otherwise, <code>false</code> is returned.
     */
    public static boolean check(final java.lang.Object $value)
    {
        // The null check must stay separate because instanceof alone returns false for null.
        if ($value == null)
        {
            return true;
        }

        if ($value instanceof ComplexValue)
        {
            return true;
        }

        return false;
    }
}
