/*
 * Casts an untyped value to GeographyLineString, passing a matching instance through and throwing
 * CastException for anything else.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyLineString;

abstract class Any_as_data_GeographyLineString {
    
    public static GeographyLineString cast(final Object value) {
        // Null never satisfies instanceof, so it is rejected here too.
        if (value instanceof GeographyLineString) {
            
            return (GeographyLineString)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyLineString");
    }
} // end of Any_as_data_GeographyLineString
