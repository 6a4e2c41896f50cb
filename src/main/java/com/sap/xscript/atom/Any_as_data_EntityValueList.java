/*
 * Narrows an untyped value to EntityValueList, passing a match through unchanged and raising
 * CastException for anything else.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityValueList;

abstract class Any_as_data_EntityValueList {
    
    public static EntityValueList cast(final Object value) {
        // Because instanceof is false for null, a null argument is rejected here as well.
        if (value instanceof EntityValueList) {
            
            return (EntityValueList)value;
        }
        throw CastException.cannotCast(value, "com.sap.xscript.data.EntityValueList");
    }
} // end of Any_as_data_EntityValueList
