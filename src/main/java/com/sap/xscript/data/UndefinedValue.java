package com.sap.xscript.data;

/**
 * The value of DataValue.undefined, of the unknown type.
 */
class UndefinedValue extends DataValue
{
	@Override
	public DataType getDataType()
	{
		// Undefined has no type of its own, so it reports DataType.unknown.
		return DataType.unknown;
	}

	@Override
	public String toString()
	{
		return "undefined";
	}
}
