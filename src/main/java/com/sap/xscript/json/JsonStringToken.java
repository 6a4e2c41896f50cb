/*
 * Lexer token carrying the already decoded text of a string literal. toString renders that text as
 * quoted JSON by wrapping it in a JsonString, which is the form parse errors show. The tokenizer
 * reuses EMPTY for "".
 */
package com.sap.xscript.json;

public class JsonStringToken extends JsonToken
{
	static final JsonStringToken EMPTY = JsonStringToken._new1("");

	private JsonStringToken()
	{
	}

	private String value_ = "";

	public String getValue()
	{
		return value_;
	}

	public static JsonStringToken of(String value_)
	{
		return JsonStringToken._new1(value_);
	}

	@Override
	public String toString()
	{
		return JsonString.of(getValue()).toString();
	}

	@Override
	public int getType()
	{
		return JsonToken.STRING_VALUE;
	}

	private static JsonStringToken _new1(String value_)
	{
		JsonStringToken object_ = new JsonStringToken();

		object_.value_ = value_;

		return object_;
	}

}
