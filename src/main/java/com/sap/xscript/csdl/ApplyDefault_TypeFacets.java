/*
 * Returns the given TypeFacets, or the default when it is null; the default is returned unchecked
 * and may itself be null.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.data.TypeFacets;

abstract class ApplyDefault_TypeFacets {

	public static TypeFacets ifNull(final TypeFacets nullableValue, final TypeFacets defaultValue) {
		if (nullableValue == null)
			return defaultValue;
		return nullableValue;
	}

}
