/*
 * Checked downcast from any object to a YearMonthDuration that reports a wrong type through
 * CastException.cannotCast rather than a raw ClassCastException.
 */
package com.sap.xscript.data;

abstract class Any_as_data_YearMonthDuration
{
    /**
     * Casts the given value to the requested type.
     */
    public static com.sap.xscript.data.YearMonthDuration cast(final java.lang.Object $value)
    {
        if (!($value instanceof com.sap.xscript.data.YearMonthDuration))
        {
            // A null argument also fails here, since instanceof is false for null.
            throw com.sap.xscript.core.CastException.cannotCast($value, "com.sap.xscript.data.YearMonthDuration");
        }

        return ((com.sap.xscript.data.YearMonthDuration) $value);
    }
}
