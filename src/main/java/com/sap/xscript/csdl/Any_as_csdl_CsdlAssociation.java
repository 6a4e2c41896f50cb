/*
 * Checked cast to CsdlAssociation that throws CastException on a mismatch.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;

abstract class Any_as_csdl_CsdlAssociation {

	public static CsdlAssociation cast(final Object instance) {
		// instanceof is false for null, so null also throws.
		if (!(instance instanceof CsdlAssociation))
			throw CastException.cannotCast(instance, "com.sap.xscript.csdl.CsdlAssociation");
		return (CsdlAssociation) instance;
	}
	
}
