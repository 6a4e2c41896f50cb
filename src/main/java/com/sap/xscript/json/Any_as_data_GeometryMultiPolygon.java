/*
 * Casts an object to GeometryMultiPolygon; any other value, including null, makes it throw
 * CastException naming the target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiPolygon;

abstract class Any_as_data_GeometryMultiPolygon
{
  public static GeometryMultiPolygon cast( final Object value )
  {
    if( !(value instanceof GeometryMultiPolygon) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryMultiPolygon" );

    return (GeometryMultiPolygon)value;
  }
}
