/*
 * Casts an object to JsonBooleanToken; anything else, null included, throws CastException naming
 * the type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;

abstract class Any_as_json_JsonBooleanToken
{
  public static JsonBooleanToken cast( final Object value )
  {
    if( !(value instanceof JsonBooleanToken) )
      throw CastException.cannotCast( value, "com.sap.xscript.json.JsonBooleanToken" );

    return (JsonBooleanToken)value;
  }
}
