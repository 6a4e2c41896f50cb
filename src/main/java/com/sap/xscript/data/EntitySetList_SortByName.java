/*
 * Orders `EntitySet` values by `getName`, which is the qualified name, using
 * `StringFunction.compareTo`. `EntitySetList.getComparer` returns the shared singleton.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class EntitySetList_SortByName extends Comparer {
	public int compare(final Object v1, final Object v2) {
		EntitySet p1 = Any_as_data_EntitySet.cast(v1);
		EntitySet p2 = Any_as_data_EntitySet.cast(v2);
		return StringFunction.compareTo(p1.getName(),p2.getName());
	}

	public static final EntitySetList_SortByName singleton = new EntitySetList_SortByName();
}
