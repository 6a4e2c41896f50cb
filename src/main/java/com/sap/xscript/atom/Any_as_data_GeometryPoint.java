/*
 * Checked cast to GeometryPoint that returns the same reference on a type match and throws
 * CastException otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryPoint;

abstract class Any_as_data_GeometryPoint {
    
    public static GeometryPoint cast(final Object value) {
        // Null also fails this test.
        if (value instanceof GeometryPoint) {
            
            return (GeometryPoint)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryPoint");
    }
} // end of Any_as_data_GeometryPoint
