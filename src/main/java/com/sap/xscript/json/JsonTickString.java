/*
 * String variant flagged by isTick so that JsonOutputStream copies its toString verbatim. toString
 * wraps the raw value between "\/ and \/" including the quotes, and unquoted wraps it in plain
 * slashes. Neither form escapes the value.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;

class JsonTickString extends JsonString
{
	private JsonTickString()
	{
	}

	private String tick = "";

	@Override
	public String getValue()
	{
		return tick;
	}

	public static JsonTickString ofTick(String value_)
	{
		return JsonTickString._new1(value_);
	}

	@Override
	public String toString()
	{
		return CharBuffer.join3("\"\\/", tick, "\\/\"");
	}

	@Override
	String unquoted()
	{
		return CharBuffer.join3("/", getValue(), "/");
	}

	@Override
	boolean isTick()
	{ return true; }

	private static JsonTickString _new1(String value_)
	{
		JsonTickString object_ = new JsonTickString();

		object_.tick = value_;

		return object_;
	}

}
