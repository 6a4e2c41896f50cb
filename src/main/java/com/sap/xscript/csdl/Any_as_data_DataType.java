/*
 * Checked cast to data.DataType that throws CastException on a mismatch.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.DataType;

abstract class Any_as_data_DataType {

	public static DataType cast(final Object instance) {
		// Null also throws, since instanceof is false for it.
		if (!(instance instanceof DataType))
			throw CastException.cannotCast(instance, "com.sap.xscript.data.DataType");
		return (DataType) instance;
	}
	
}
