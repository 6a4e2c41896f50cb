/*
 * Base type for lexer tokens, each reporting its kind as one of the integer codes declared here.
 * throwExpected raises a JsonException whose message quotes the expectation only when it is a
 * single character, for example Expected ':', found followed by this token's toString and a
 * period.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.ObjectFunction;

public abstract class JsonToken
{
	public static final int BEGIN_ARRAY = 6;

	public static final int BEGIN_OBJECT = 8;

	public static final int BOOLEAN_VALUE = 1;

	public static final int COLON_CHAR = 4;

	public static final int COMMA_CHAR = 5;

	public static final int END_ARRAY = 7;

	public static final int END_OBJECT = 9;

	public static final int END_STREAM = 10;

	public static final int NULL_VALUE = 0;

	public static final int NUMBER_VALUE = 2;

	public static final int STRING_VALUE = 3;

	static final int TICK_VALUE = 11;

	public abstract int getType();

	@Override
	public abstract String toString();

	void throwExpected(String what)
	{
		throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join4("Expected ", (what.length() == 1) ? CharBuffer.join3("'", what, "'") : what, ", found ", ObjectFunction.toString(this)), "."));
	}

}
