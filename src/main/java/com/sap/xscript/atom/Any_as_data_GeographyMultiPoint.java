/*
 * Checked cast to GeographyMultiPoint that returns the same reference when the type matches and
 * throws CastException when it does not.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiPoint;

abstract class Any_as_data_GeographyMultiPoint {
    
    public static GeographyMultiPoint cast(final Object value) {
        // Null fails instanceof and throws.
        if (value instanceof GeographyMultiPoint) {
            
            return (GeographyMultiPoint)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyMultiPoint");
    }
} // end of Any_as_data_GeographyMultiPoint
