/*
 * Checked cast to EntityValue: a matching object is returned as-is, while any other value is
 * rejected with a CastException.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityValue;

abstract class Any_as_data_EntityValue {
    
    public static EntityValue cast(final Object value) {
        if (value instanceof EntityValue) {
            
            return (EntityValue)value;
        }
        // Null lands here too.
        throw CastException.cannotCast(value, "com.sap.xscript.data.EntityValue");
    }
} // end of Any_as_data_EntityValue
