/*
 * Casts an object to MapFromString, throwing CastException with the target type name otherwise,
 * null included.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.MapFromString;

abstract class Any_as_core_MapFromString
{
  public static MapFromString cast( final Object value )
  {
    if( !(value instanceof MapFromString) )
      throw CastException.cannotCast( value, "com.sap.xscript.core.MapFromString" );

    return (MapFromString)value;
  }
}
