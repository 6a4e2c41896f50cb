/*
 * Checked downcast to GeographyCollection: the same reference comes back when the runtime type
 * matches, and any other value, null included, throws.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyCollection;

abstract class Any_as_data_GeographyCollection {
    
    public static GeographyCollection cast(final Object value) {
        if (value instanceof GeographyCollection) {
            
            return (GeographyCollection)value;
        }
        // The factory receives the value and the qualified target name.
        throw CastException.cannotCast(value, "com.sap.xscript.data.GeographyCollection");
    }
} // end of Any_as_data_GeographyCollection
