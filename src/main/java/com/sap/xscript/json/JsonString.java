/*
 * Holds a JSON string value. toString gives its quoted JSON form through StringFunction.toJSON,
 * while unquoted returns the raw text. isTick returns false here, which makes JsonOutputStream
 * escape the value; JsonTickString overrides isTick to return true.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.StringFunction;

public class JsonString extends JsonElement
{
	public static final JsonString empty = JsonString._new1("");

	JsonString()
	{
	}

	private String _value_ = "";

	public String getValue()
	{
		return get_value();
	}

	private String get_value()
	{
		return _value_;
	}

	public static JsonString of(String value_)
	{
		return JsonString._new1(value_);
	}

	@Override
	public String toString()
	{
		return StringFunction.toJSON(getValue());
	}

	String unquoted()
	{
		return get_value();
	}

	@Override
	public int getType()
	{
		return JsonToken.STRING_VALUE;
	}

	private static JsonString _new1(String value_)
	{
		JsonString object_ = new JsonString();

		object_._value_ = value_;

		return object_;
	}

	boolean isTick()
	{ return false; }
}
