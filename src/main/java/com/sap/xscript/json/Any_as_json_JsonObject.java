/*
 * Narrows any Object to JsonObject, returning it unchanged if it is one; anything else, including
 * null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonObject {

	public static JsonObject cast(final Object value) {
		if ((value instanceof JsonObject)) return ((JsonObject)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonObject");
	}

}
