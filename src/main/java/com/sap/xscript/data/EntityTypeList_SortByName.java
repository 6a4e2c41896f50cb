/*
 * Orders entity types by name and serves as the comparer that EntityTypeList.getComparer returns.
 * Both arguments are cast to EntityType, and their getName() values are compared with
 * StringFunction.compareTo.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.StringFunction;

class EntityTypeList_SortByName extends Comparer {
	public static final EntityTypeList_SortByName singleton = new EntityTypeList_SortByName();
	@Override
	public int compare(final Object left, final Object right) {
		EntityType l = Any_as_data_EntityType.cast(left);
		EntityType r = Any_as_data_EntityType.cast(right);
		return StringFunction.compareTo(l.getName(), r.getName());
	}
	
}
