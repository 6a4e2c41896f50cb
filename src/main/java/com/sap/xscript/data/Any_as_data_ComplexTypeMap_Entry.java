package com.sap.xscript.data;

/**
 * Static cast helper; the class is abstract only so it is never instantiated.
 */
abstract class Any_as_data_ComplexTypeMap_Entry
{
    /**
     * Casts the given value to the requested type; null is rejected with a CastException.
     */
    public static com.sap.xscript.data.ComplexTypeMap_Entry cast(final java.lang.Object $value)
    {
        if (!($value instanceof com.sap.xscript.data.ComplexTypeMap_Entry))
        {
            // The type name is a separate string from the checked class, so renaming the type
            // means updating both.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.ComplexTypeMap_Entry");
        }

        return ((com.sap.xscript.data.ComplexTypeMap_Entry) $value);
    }
}
