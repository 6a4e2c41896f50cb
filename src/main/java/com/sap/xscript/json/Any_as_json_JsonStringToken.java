/*
 * Narrows any Object to JsonStringToken, returning it unchanged if it is one; anything else,
 * including null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonStringToken {

	public static JsonStringToken cast(final Object value) {
		if ((value instanceof JsonStringToken)) return ((JsonStringToken)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonStringToken");
	}

}
