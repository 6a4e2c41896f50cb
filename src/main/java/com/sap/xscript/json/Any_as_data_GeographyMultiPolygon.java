/*
 * Casts an object to GeographyMultiPolygon; any other value, including null, makes it throw
 * CastException naming the target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiPolygon;

abstract class Any_as_data_GeographyMultiPolygon
{
  public static GeographyMultiPolygon cast( final Object value )
  {
    if( !(value instanceof GeographyMultiPolygon) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyMultiPolygon" );

    return (GeographyMultiPolygon)value;
  }
}
