/*
 * Casts a value to JsonElement: null passes through as null, and any other non-JsonElement value
 * throws CastException.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_json_JsonElement
{
  public static JsonElement cast( final Object value )
  {
    if( value == null )
      return null;

    if( !(value instanceof JsonElement) )
      throw CastException.cannotCast( value, "com.sap.xscript.json.JsonElement" );

    return (JsonElement)value;
  }
}
