/*
 * Maps every PropertyInfo in a PropertyInfoList through a caller-supplied function, collecting the
 * returned strings into a new StringList.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.Function1;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.StringList;

abstract class List_map_PropertyList_StringList
{
	/**
	 * A new list holding fun's result for each element, in order.
	 */
	public static StringList call(final PropertyInfoList value, final Function1<PropertyInfo,String> fun)
	{
		final StringList result = new StringList(value.length());
		// An empty input skips the loop and yields an empty list; fun runs once per element, from
		// index 0 upward.
		for (int i = 0, count = value.length(); i < count; i++)
		{
			result.add(fun.call(value.get(i)));
		}
		return result;
	}
}
