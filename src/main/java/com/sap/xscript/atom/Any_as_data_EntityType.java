/*
 * Narrows any object to EntityType, giving back the same reference when the runtime type matches
 * and throwing when it does not.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityType;

abstract class Any_as_data_EntityType {
    
    public static EntityType cast(final Object value) {
        if (value instanceof EntityType) {
            
            return (EntityType)value;
        }
        // Null reaches this line as well.
        throw CastException.cannotCast(value, "com.sap.xscript.data.EntityType");
    }
} // end of Any_as_data_EntityType
