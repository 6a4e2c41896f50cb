/*
 * Narrows any Object to JsonElementFrame, returning it unchanged if it is one; anything else,
 * including null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonElementFrame {

	public static JsonElementFrame cast(final Object value) {
		if ((value instanceof JsonElementFrame)) return ((JsonElementFrame)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonElementFrame");
	}

}
