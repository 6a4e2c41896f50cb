/*
 * Casts an object to GeographyPolygon, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyPolygon;

abstract class Any_as_data_GeographyPolygon
{
  public static GeographyPolygon cast( final Object value )
  {
    if( !(value instanceof GeographyPolygon) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyPolygon" );

    return (GeographyPolygon)value;
  }
}
