/*
 * Checked downcast from any object to a StructureType that raises CastException.cannotCast instead
 * of letting a ClassCastException escape.
 */
package com.sap.xscript.data;

abstract class Any_as_data_StructureType
{
    /**
     * Casts the given value to the requested type.
     */
    public static com.sap.xscript.data.StructureType cast(final java.lang.Object $value)
    {
        if (!($value instanceof com.sap.xscript.data.StructureType))
        {
            // A null argument is also rejected, since instanceof is false for null.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.StructureType");
        }

        return ((com.sap.xscript.data.StructureType) $value);
    }
}
