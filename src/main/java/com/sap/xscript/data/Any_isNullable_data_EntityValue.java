package com.sap.xscript.data;

/**
 * Nullable type test for entity values; null counts as a match.
 */
abstract class Any_isNullable_data_EntityValue
{
    /**
     * Returns <code>true</code> if the given value is <code>null</code> or an {@link EntityValue}.
     * Otherwise, <code>false</code> is returned.
     */
    public static boolean check(final java.lang.Object $value)
    {
        // The null check is needed because instanceof alone would return false for null.
        if ($value == null)
        {
            return true;
        }

        if ($value instanceof EntityValue)
        {
            return true;
        }

        return false;
    }
}
