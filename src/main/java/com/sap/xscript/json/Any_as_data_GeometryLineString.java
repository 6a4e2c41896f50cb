/*
 * Casts an object to GeometryLineString, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryLineString;

abstract class Any_as_data_GeometryLineString
{
  public static GeometryLineString cast( final Object value )
  {
    if( !(value instanceof GeometryLineString) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryLineString" );

    return (GeometryLineString)value;
  }
}
