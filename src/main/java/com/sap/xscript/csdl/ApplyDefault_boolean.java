/*
 * Resolves a nullable Boolean to a primitive, using the default for null and
 * NullableBoolean.getValue otherwise.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.NullableBoolean;

abstract class ApplyDefault_boolean {

	public static boolean ifNull(final Boolean nullableValue, final boolean defaultValue) {
		if (nullableValue == null)
			return defaultValue;
		return NullableBoolean.getValue(nullableValue);
	}

}
