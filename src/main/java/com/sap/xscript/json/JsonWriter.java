/*
 * Serializes an element as JSON text by taking its toString through NullableObject.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.NullableObject;

public abstract class JsonWriter
{
	public static String write(JsonElement element)
	{
		return NullableObject.toString(element);
	}

}
