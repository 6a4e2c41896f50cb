/*
 * Narrows any object to GeographyMultiLineString, returning it unchanged on a match and raising
 * CastException otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiLineString;

abstract class Any_as_data_GeographyMultiLineString {
    
    public static GeographyMultiLineString cast(final Object value) {
        // Null never passes instanceof, so a null argument also reaches the throw below.
        if (value instanceof GeographyMultiLineString) {
            
            return (GeographyMultiLineString)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyMultiLineString");
    }
} // end of Any_as_data_GeographyMultiLineString
