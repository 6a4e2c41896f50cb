package com.sap.xscript.data;

/**
 * Static cast helper; the class is abstract only so it is never instantiated.
 */
abstract class Any_as_core_MapFromString
{
    /**
     * Casts the given value to the requested type; null is rejected with a CastException.
     */
    public static com.sap.xscript.core.MapFromString cast(final java.lang.Object $value)
    {
        // instanceof is false for null, so this one test rejects both null and values of other
        // types.
        if (!($value instanceof com.sap.xscript.core.MapFromString))
        {
            // Raised before the cast, so a bad value never causes ClassCastException.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.core.MapFromString");
        }

        return ((com.sap.xscript.core.MapFromString) $value);
    }
}
