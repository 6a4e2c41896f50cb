/*
 * Checked cast to AnnotationToResolve that throws CastException naming the expected type.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CastException;

abstract class Any_as_csdl_AnnotationToResolve {

	public static AnnotationToResolve cast(final Object instance) {
		// A null instance fails this test and throws too.
		if (!(instance instanceof AnnotationToResolve))
			throw CastException.cannotCast(instance, "com.sap.xscript.csdl.AnnotationToResolve");
		return (AnnotationToResolve) instance;
	}
	
}
