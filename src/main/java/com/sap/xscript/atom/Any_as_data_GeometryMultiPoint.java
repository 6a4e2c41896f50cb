/*
 * Checked cast to GeometryMultiPoint that gives back a matching object as-is and throws
 * CastException for anything else.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiPoint;

abstract class Any_as_data_GeometryMultiPoint {
    
    public static GeometryMultiPoint cast(final Object value) {
        // Null fails this test as well.
        if (value instanceof GeometryMultiPoint) {
            
            return (GeometryMultiPoint)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryMultiPoint");
    }
} // end of Any_as_data_GeometryMultiPoint
