/*
 * Narrows any object to FloatValue, returning the same reference on a type match and throwing
 * CastException on a mismatch.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.FloatValue;

abstract class Any_as_data_FloatValue {
    
    public static FloatValue cast(final Object value) {
        // Null fails this check.
        if (value instanceof FloatValue) {
            
            return (FloatValue)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.FloatValue");
    }
} // end of Any_as_data_FloatValue
