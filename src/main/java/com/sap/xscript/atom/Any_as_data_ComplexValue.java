/*
 * Narrows an arbitrary value to ComplexValue, returning it unchanged if it already is one and
 * raising a CastException if not.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexValue;

abstract class Any_as_data_ComplexValue {
    
    public static ComplexValue cast(final Object value) {
        if (value instanceof ComplexValue) {
            
            return (ComplexValue)value;
        }
        // The exception is built from the rejected value and the target's qualified name.
        throw CastException.cannotCast(value, "com.sap.xscript.data.ComplexValue");
    }
} // end of Any_as_data_ComplexValue
