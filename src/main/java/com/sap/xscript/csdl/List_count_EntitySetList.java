/*
 * Counts the entity sets in a list for which fun returns true; an empty list gives 0. A null
 * result from fun would throw when unboxed.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.Function1;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntitySetList;

abstract class List_count_EntitySetList
{
	public static int call(final EntitySetList value, final Function1<EntitySet,Boolean> fun)
	{
		int result = 0;
		for (int i = 0, count = value.length(); i < count; i++)
		{
			if (fun.call(value.get(i)).booleanValue())
				result++;
		}
		return result;
	}
}
