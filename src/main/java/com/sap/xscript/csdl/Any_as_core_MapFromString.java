/*
 * Checked cast from Object to MapFromString that throws CastException naming the target type.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.MapFromString;

abstract class Any_as_core_MapFromString {

	public static MapFromString cast(final Object instance) {
		// Null also fails here, since instanceof is false for null.
		if (!(instance instanceof MapFromString))
			throw CastException.cannotCast(instance, "com.sap.xscript.core.MapFromString");
		return (MapFromString) instance;
	}
	
}
