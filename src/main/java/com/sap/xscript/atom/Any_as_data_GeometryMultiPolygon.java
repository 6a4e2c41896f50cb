/*
 * Narrows an untyped value to GeometryMultiPolygon, passing a match through and raising
 * CastException for any other value.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiPolygon;

abstract class Any_as_data_GeometryMultiPolygon {
    
    public static GeometryMultiPolygon cast(final Object value) {
        // A null argument never passes here.
        if (value instanceof GeometryMultiPolygon) {
            
            return (GeometryMultiPolygon)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryMultiPolygon");
    }
} // end of Any_as_data_GeometryMultiPolygon
