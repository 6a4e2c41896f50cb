/*
 * A comparer that orders annotations by their term's qualified name, which AnnotationTerm.getName
 * returns; both arguments are cast to Annotation and must have a term set.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class AnnotationList_SortByName extends Comparer
{
	@Override
	public int compare(final Object left, final Object right)
	{
		final Annotation l = Any_as_data_Annotation.cast(left);
		final Annotation r = Any_as_data_Annotation.cast(right);
		return StringFunction.compareTo(l.getTerm().getName(), r.getTerm().getName());
	}

	public static final AnnotationList_SortByName singleton = new AnnotationList_SortByName();
}
