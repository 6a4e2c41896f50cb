/*
 * Narrows any Object to JsonObject_Entry, returning it unchanged if it is one; anything else,
 * including null, throws a CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
abstract class Any_as_json_JsonObject_Entry {

	public static JsonObject_Entry cast(final Object value) {
		if ((value instanceof JsonObject_Entry)) return ((JsonObject_Entry)value);
		throw CastException.cannotCast(value, "com.sap.xscript.json.JsonObject_Entry");
	}

}
