/*
 * Narrows any Object to JsonString, returning it unchanged if it is one; anything else, including
 * null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonString {

	public static JsonString cast(final Object value) {
		if ((value instanceof JsonString)) return ((JsonString)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonString");
	}

}
