/*
 * Returns the boolean held by value, or defaultValue when value is null.
 */
package com.sap.xscript.core;

public abstract class CharDefault {
	public static boolean ifNull(Boolean value, boolean defaultValue) {
		return value == null ? defaultValue : NullableBoolean.getValue(value);
	}
}
