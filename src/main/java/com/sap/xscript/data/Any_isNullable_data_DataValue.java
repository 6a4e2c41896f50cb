package com.sap.xscript.data;

/**
 * Nullable type test for data values; null counts as a match.
 */
abstract class Any_isNullable_data_DataValue
{
    /**
     * Returns <code>true</code> if the given value is <code>null</code> or a {@link DataValue}.
     * Otherwise, <code>false</code> is returned.
     */
    public static boolean check(final java.lang.Object $value)
    {
        // The null check is needed because instanceof alone would return false for null.
        if ($value == null)
        {
            return true;
        }

        if ($value instanceof DataValue)
        {
            return true;
        }

        return false;
    }
}
