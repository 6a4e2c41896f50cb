/*
 * Narrows an arbitrary object to PropertyPath or throws CastException naming that target type.
 */
package com.sap.xscript.data;

abstract class Any_as_data_PropertyPath
{
    /**
     * Casts the given value to the requested type.
     */
    public static com.sap.xscript.data.PropertyPath cast(final java.lang.Object $value)
    {
        // A null value fails instanceof, so null also ends in the exception.
        if (!($value instanceof com.sap.xscript.data.PropertyPath))
        {
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.PropertyPath");
        }

        return ((com.sap.xscript.data.PropertyPath) $value);
    }
}
