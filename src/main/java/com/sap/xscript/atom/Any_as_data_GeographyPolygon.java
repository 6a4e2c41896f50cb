/*
 * Narrows any object to GeographyPolygon, returning the same reference on a match and throwing
 * CastException on a mismatch.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyPolygon;

abstract class Any_as_data_GeographyPolygon {
    
    public static GeographyPolygon cast(final Object value) {
        if (value instanceof GeographyPolygon) {
            
            return (GeographyPolygon)value;
        }
        // Null also reaches this throw.
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyPolygon");
    }
} // end of Any_as_data_GeographyPolygon
