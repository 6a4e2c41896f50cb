/*
 * Casts an object to GeometryMultiPoint, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiPoint;

abstract class Any_as_data_GeometryMultiPoint
{
  public static GeometryMultiPoint cast( final Object value )
  {
    if( !(value instanceof GeometryMultiPoint) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryMultiPoint" );

    return (GeometryMultiPoint)value;
  }
}
