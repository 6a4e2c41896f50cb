/*
 * Checked downcast from any object to a StringMap_Entry that reports a mismatch through
 * CastException.cannotCast with the target type's full name.
 */
package com.sap.xscript.data;

abstract class Any_as_data_StringMap_Entry
{
    /**
     * Casts the given value to the requested type.
     */
    public static com.sap.xscript.data.StringMap_Entry cast(final java.lang.Object $value)
    {
        if (!($value instanceof com.sap.xscript.data.StringMap_Entry))
        {
            // Null input fails too, since instanceof never matches null.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.StringMap_Entry");
        }

        return ((com.sap.xscript.data.StringMap_Entry) $value);
    }
}
