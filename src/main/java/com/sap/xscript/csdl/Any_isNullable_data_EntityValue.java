/*
 * Type test that accepts null or any EntityValue and returns false for every other object.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.data.EntityValue;

abstract class Any_isNullable_data_EntityValue {

	public static boolean check(final Object instance) {
		if (instance == null)
			return true;
		if (instance instanceof EntityValue)
			return true;
		return false;
	}

}
