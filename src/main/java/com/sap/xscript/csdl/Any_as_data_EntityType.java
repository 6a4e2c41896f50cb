/*
 * Checked cast to data.EntityType that throws CastException naming the expected type.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityType;

abstract class Any_as_data_EntityType {

	public static EntityType cast(final Object instance) {
		// Null is rejected, because instanceof is false for it.
		if (!(instance instanceof EntityType))
			throw CastException.cannotCast(instance, "com.sap.xscript.data.EntityType");
		return (EntityType) instance;
	}
	
}
