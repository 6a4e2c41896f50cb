/*
 * Replaces a null EntitySet with the shared EntitySet.undefined and returns any other value
 * unchanged.
 */
package com.sap.xscript.json;

import com.sap.xscript.data.EntitySet;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Default_undefined_EntitySet {

	public static EntitySet ifNull(final EntitySet value) {
		if (value == null) return EntitySet.undefined;
		return value;
	}

}
