/*
 * Key-value pair used by ComplexValueMap.entries. The key starts as an empty string, and getValue
 * passes the value through CheckProperty.isDefined.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;

public
class ComplexValueMap_Entry
{
	public
	ComplexValueMap_Entry()
	{
	}

	public
	String getKey()
	{
		return key_;
	}

	public
	ComplexValue getValue()
	{
		return (ComplexValue)CheckProperty.isDefined(this, "ComplexValueMap$Entry.value", value_);
	}

	public
	void setKey(final String value)
	{
		key_ = value;
	}

	public
	void setValue(final ComplexValue value)
	{
		value_ = value;
	}

	private String key_ = "";
	private ComplexValue value_;
}
