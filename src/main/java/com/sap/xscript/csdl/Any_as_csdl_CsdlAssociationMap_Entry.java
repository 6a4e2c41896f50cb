/*
 * Checked cast to CsdlAssociationMap_Entry that throws CastException with the expected type name.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;

abstract class Any_as_csdl_CsdlAssociationMap_Entry {

	public static CsdlAssociationMap_Entry cast(final Object instance) {
		// A null instance fails here as well.
		if (!(instance instanceof CsdlAssociationMap_Entry))
			throw CastException.cannotCast(instance, "com.sap.xscript.csdl.CsdlAssociationMap_Entry");
		return (CsdlAssociationMap_Entry) instance;
	}
	
}
