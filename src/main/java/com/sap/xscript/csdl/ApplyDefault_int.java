/*
 * Resolves a nullable Integer to an int, taking the default for null and NullableInt.getValue
 * otherwise.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.NullableInt;

abstract class ApplyDefault_int {

	public static int ifNull(final Integer nullableValue, final int defaultValue) {
		if (nullableValue == null)
			return defaultValue;
		return NullableInt.getValue(nullableValue);
	}

}
