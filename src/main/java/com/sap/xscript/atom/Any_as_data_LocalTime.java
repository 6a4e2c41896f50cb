/*
 * Checked cast from Object to LocalTime that returns a matching reference unchanged and throws
 * CastException otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.LocalTime;

abstract class Any_as_data_LocalTime {
    
    public static LocalTime cast(final Object value) {
        // Null fails instanceof and throws.
        if (value instanceof LocalTime) {
            
            return (LocalTime)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.LocalTime");
    }
} // end of Any_as_data_LocalTime
