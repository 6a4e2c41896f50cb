package com.sap.xscript.data;

/**
 * Static cast helper; the class is abstract only so it is never instantiated.
 */
abstract class Any_as_core_UntypedSet
{
    /**
     * Casts the given value to the requested type; null is rejected with a CastException.
     */
    public static com.sap.xscript.core.UntypedSet cast(final java.lang.Object $value)
    {
        // A single instanceof test covers null as well, unlike the asNullable helpers that pass
        // null through.
        if (!($value instanceof com.sap.xscript.core.UntypedSet))
        {
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.core.UntypedSet");
        }

        // The check above guarantees this cast cannot fail.
        return ((com.sap.xscript.core.UntypedSet) $value);
    }
}
