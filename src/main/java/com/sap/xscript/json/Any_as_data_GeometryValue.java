/*
 * Casts an object to GeometryValue, throwing CastException with the target type name for any other
 * value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryValue;

abstract class Any_as_data_GeometryValue
{
  public static GeometryValue cast( final Object value )
  {
    if( !(value instanceof GeometryValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryValue" );

    return (GeometryValue)value;
  }
}
