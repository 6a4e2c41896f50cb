package com.sap.xscript.data;

/**
 * Static cast helper; the class is abstract only so it is never instantiated.
 */
abstract class Any_as_data_EnumValue
{
    /**
     * Casts the given value to the requested type; null is rejected with a CastException.
     */
    public static com.sap.xscript.data.EnumValue cast(final java.lang.Object $value)
    {
        // Subtypes pass this check as well, so the cast below cannot fail and never raises
        // ClassCastException.
        if (!($value instanceof com.sap.xscript.data.EnumValue))
        {
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.EnumValue");
        }

        return ((com.sap.xscript.data.EnumValue) $value);
    }
}
