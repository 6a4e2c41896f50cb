/*
 * Checked downcast from any object to a StringValue that throws a CastException naming the
 * expected type when the value is of another type.
 */
package com.sap.xscript.data;

abstract class Any_as_data_StringValue
{
    /**
     * Casts the given value to the requested type.
     */
    public static com.sap.xscript.data.StringValue cast(final java.lang.Object $value)
    {
        if (!($value instanceof com.sap.xscript.data.StringValue))
        {
            // Null is rejected here as well, because instanceof yields false for null.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.StringValue");
        }

        return ((com.sap.xscript.data.StringValue) $value);
    }
}
