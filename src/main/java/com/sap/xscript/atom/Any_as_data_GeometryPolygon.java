/*
 * Narrows any object to GeometryPolygon, returning it unchanged on a match and throwing
 * CastException for anything else.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryPolygon;

abstract class Any_as_data_GeometryPolygon {
    
    public static GeometryPolygon cast(final Object value) {
        // Null never matches, so it throws too.
        if (value instanceof GeometryPolygon) {
            
            return (GeometryPolygon)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryPolygon");
    }
} // end of Any_as_data_GeometryPolygon
