/*
 * Checked cast to DoubleValue that returns the same reference for a match and throws CastException
 * otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.DoubleValue;

abstract class Any_as_data_DoubleValue {
    
    public static DoubleValue cast(final Object value) {
        // Null fails this test and throws.
        if (value instanceof DoubleValue) {
            
            return (DoubleValue)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.DoubleValue");
    }
} // end of Any_as_data_DoubleValue
