/*
 * Checked cast to EnumType that returns a matching object as-is and throws CastException
 * otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EnumType;

abstract class Any_as_data_EnumType {
    
    public static EnumType cast(final Object value) {
        // A null value also fails.
        if (value instanceof EnumType) {
            
            return (EnumType)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.EnumType");
    }
} // end of Any_as_data_EnumType
