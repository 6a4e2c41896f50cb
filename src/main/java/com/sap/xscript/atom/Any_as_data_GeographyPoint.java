/*
 * Checked cast to GeographyPoint that gives back a matching object unchanged and throws
 * CastException otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyPoint;

abstract class Any_as_data_GeographyPoint {
    
    public static GeographyPoint cast(final Object value) {
        // Null never matches and throws.
        if (value instanceof GeographyPoint) {
            
            return (GeographyPoint)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyPoint");
    }
} // end of Any_as_data_GeographyPoint
