/*
 * Casts an untyped value to GeometryLineString, passing matching instances through and turning a
 * mismatch into a thrown CastException.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryLineString;

abstract class Any_as_data_GeometryLineString {
    
    public static GeometryLineString cast(final Object value) {
        // Null fails this test.
        if (value instanceof GeometryLineString) {
            
            return (GeometryLineString)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryLineString");
    }
} // end of Any_as_data_GeometryLineString
