/*
 * Narrows any Object to JsonNumberToken, returning it unchanged if it is one; anything else,
 * including null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonNumberToken {

	public static JsonNumberToken cast(final Object value) {
		if ((value instanceof JsonNumberToken)) return ((JsonNumberToken)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonNumberToken");
	}

}
