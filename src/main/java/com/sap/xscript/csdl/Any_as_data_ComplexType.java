/*
 * Checked cast to data.ComplexType that throws CastException naming that type.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexType;

abstract class Any_as_data_ComplexType {

	public static ComplexType cast(final Object instance) {
		// Null is rejected, because instanceof is false for it.
		if (!(instance instanceof ComplexType))
			throw CastException.cannotCast(instance, "com.sap.xscript.data.ComplexType");
		return (ComplexType) instance;
	}
	
}
