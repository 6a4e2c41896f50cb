/*
 * Checked cast to CsdlNavigation that throws CastException on a mismatch.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;

abstract class Any_as_csdl_CsdlNavigation {

	public static CsdlNavigation cast(final Object instance) {
		// Rejects null too, since instanceof is false for it.
		if (!(instance instanceof CsdlNavigation))
			throw CastException.cannotCast(instance, "com.sap.xscript.csdl.CsdlNavigation");
		return (CsdlNavigation) instance;
	}
	
}
