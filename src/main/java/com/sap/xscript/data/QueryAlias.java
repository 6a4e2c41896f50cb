package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;

/**
 * A parameter alias in a parsed URL, such as @p1, whose value comes from the query's alias values.
 */
public class QueryAlias extends DataValue
{
	private static final DataType TYPE = DataType.getBasic(DataType.QUERY_ALIAS, "QueryAlias");

	private String alias_;

	public String getAlias()
	{
		return alias_;
	}

	@Override
	public DataType getDataType()
	{
		return TYPE;
	}

	public void setAlias(final String value)
	{
		alias_ = value;
	}

	@Override
	public String toString()
	{
		// Written back in URL form, e.g. alias "p1" gives "@p1".
		return CharBuffer.join2("@", alias_);
	}
}
