/*
 * Casts an object to JsonArray; anything else, null included, throws CastException naming the
 * type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

abstract class Any_as_json_JsonArray
{
  public static JsonArray cast( final Object value )
  {
    if( !(value instanceof JsonArray) )
      throw CastException.cannotCast( value, "com.sap.xscript.json.JsonArray" );

    return (JsonArray)value;
  }
}
