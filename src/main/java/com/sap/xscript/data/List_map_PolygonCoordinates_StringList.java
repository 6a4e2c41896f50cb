package com.sap.xscript.data;

import com.sap.xscript.core.Function1;

abstract class List_map_PolygonCoordinates_StringList
{
	/**
	 * A new list holding fun's result for each element, in order.
	 */
	public static StringList call(final PolygonCoordinates value, final Function1<LineStringCoordinates,String> fun)
	{
		// Capacity is the ring count, since exactly one result is added per ring.
		final StringList result = new StringList(value.length());
		// The count is read once, so only rings present at the start are visited.
		for (int i = 0, count = value.length(); i < count; i++)
		{
			result.add(fun.call(value.get(i)));
		}
		return result;
	}
}
