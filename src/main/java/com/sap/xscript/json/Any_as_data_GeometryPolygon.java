/*
 * Casts an object to GeometryPolygon, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryPolygon;

abstract class Any_as_data_GeometryPolygon
{
  public static GeometryPolygon cast( final Object value )
  {
    if( !(value instanceof GeometryPolygon) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryPolygon" );

    return (GeometryPolygon)value;
  }
}
