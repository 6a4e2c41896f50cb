/*
 * Type test that accepts null or any ComplexValue and returns false for every other object.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.data.ComplexValue;

abstract class Any_isNullable_data_ComplexValue {

	public static boolean check(final Object instance) {
		if (instance == null)
			return true;
		if (instance instanceof ComplexValue)
			return true;
		return false;
	}

}
