/*
 * Checked cast to data.EnumType that throws CastException on a mismatch.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EnumType;

abstract class Any_as_data_EnumType {

	public static EnumType cast(final Object instance) {
		// Null also throws, since instanceof is false for it.
		if (!(instance instanceof EnumType))
			throw CastException.cannotCast(instance, "com.sap.xscript.data.EnumType");
		return (EnumType) instance;
	}
	
}
