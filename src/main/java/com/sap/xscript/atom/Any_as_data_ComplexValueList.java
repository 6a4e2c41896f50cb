/*
 * Checked downcast to ComplexValueList: a matching object comes back as the same reference, while
 * anything else, null included, throws.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexValueList;

abstract class Any_as_data_ComplexValueList {
    
    public static ComplexValueList cast(final Object value) {
        if (value instanceof ComplexValueList) {
            
            return (ComplexValueList)value;
        }
        // The factory gets the value and the qualified target name.
        throw CastException.cannotCast(value, "com.sap.xscript.data.ComplexValueList");
    }
} // end of Any_as_data_ComplexValueList
