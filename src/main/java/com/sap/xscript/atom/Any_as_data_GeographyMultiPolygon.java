/*
 * Narrows an untyped value to GeographyMultiPolygon: a matching object passes through, while
 * anything else raises CastException.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiPolygon;

abstract class Any_as_data_GeographyMultiPolygon {
    
    public static GeographyMultiPolygon cast(final Object value) {
        // Null also ends in the error.
        if (value instanceof GeographyMultiPolygon) {
            
            return (GeographyMultiPolygon)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyMultiPolygon");
    }
} // end of Any_as_data_GeographyMultiPolygon
