/*
 * Casts an object to GeometryPoint, throwing CastException with the target type name for any other
 * value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryPoint;

abstract class Any_as_data_GeometryPoint
{
  public static GeometryPoint cast( final Object value )
  {
    if( !(value instanceof GeometryPoint) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryPoint" );

    return (GeometryPoint)value;
  }
}
