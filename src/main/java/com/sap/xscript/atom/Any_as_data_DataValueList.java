/*
 * Casts an untyped object to DataValueList, passing matching instances through and turning any
 * mismatch into a thrown CastException.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.DataValueList;

abstract class Any_as_data_DataValueList {
    
    public static DataValueList cast(final Object value) {
        // Null never matches here, so it is rejected too.
        if (value instanceof DataValueList) {
            
            return (DataValueList)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.DataValueList");
    }
} // end of Any_as_data_DataValueList
