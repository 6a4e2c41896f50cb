/*
 * Mutable string key/value pair; both start as empty strings rather than null.
 */
package com.sap.xscript.data;

public class StringMap_Entry
{
	private String key_ = "";
	private String value_ = "";

	public String getKey()
	{
		return key_;
	}

	public String getValue()
	{
		return value_;
	}

	public void setKey(String value)
	{
		key_ = value;
	}

	public void setValue(String value)
	{
		value_ = value;
	}
}
