/*
 * Sort direction with fixed numeric codes: value() gives 1 for ascending and 2 for descending, and
 * of() maps back, throwing IllegalArgumentException for any other number.
 */
package com.sap.xscript.data;

public enum SortOrder
{
	ASCENDING(1),
	DESCENDING(2);

	private int p_enum_value;

	private SortOrder(int num_value)
	{
		this.p_enum_value = num_value;
	}

	public int value()
	{
		return p_enum_value;
	}

	public static SortOrder of(int value)
	{
		switch (value)
		{
		case 1:
			return ASCENDING;
		case 2:
			return DESCENDING;
		default:
			throw (new IllegalArgumentException("SortOrder.of(" + value + ")"));
		}
	}
}
