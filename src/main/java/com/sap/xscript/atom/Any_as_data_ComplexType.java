/*
 * Checked cast from Object to ComplexType: returns the same reference when the runtime type
 * matches, otherwise throws.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexType;

abstract class Any_as_data_ComplexType {
    
    public static ComplexType cast(final Object value) {
        // A null value fails instanceof, so null also ends in the cast error.
        if (value instanceof ComplexType) {
            
            return (ComplexType)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.ComplexType");
    }
} // end of Any_as_data_ComplexType
