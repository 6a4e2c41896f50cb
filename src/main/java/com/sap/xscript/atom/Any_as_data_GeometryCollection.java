/*
 * Checked downcast to GeometryCollection: the same reference is returned for a match, and any
 * other value throws CastException.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryCollection;

abstract class Any_as_data_GeometryCollection {
    
    public static GeometryCollection cast(final Object value) {
        // A null argument fails here as well.
        if (value instanceof GeometryCollection) {
            
            return (GeometryCollection)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryCollection");
    }
} // end of Any_as_data_GeometryCollection
