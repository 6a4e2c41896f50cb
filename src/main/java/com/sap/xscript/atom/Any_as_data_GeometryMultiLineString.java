/*
 * Narrows any object to GeometryMultiLineString, returning it unchanged when the type matches and
 * raising CastException otherwise.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiLineString;

abstract class Any_as_data_GeometryMultiLineString {
    
    public static GeometryMultiLineString cast(final Object value) {
        // Because instanceof is false for null, a null argument is rejected here too.
        if (value instanceof GeometryMultiLineString) {
            
            return (GeometryMultiLineString)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeometryMultiLineString");
    }
} // end of Any_as_data_GeometryMultiLineString
