/*
 * Fully qualified runtime class name of a value, or the text null.
 */
package com.sap.xscript.core;

public abstract class ClassName {
	public static String of(Object value) {
		return value == null ? "null" : value.getClass().getName();
	}
}
