/*
 * Casts an object to GeographyPoint, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyPoint;

abstract class Any_as_data_GeographyPoint
{
  public static GeographyPoint cast( final Object value )
  {
    if( !(value instanceof GeographyPoint) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyPoint" );

    return (GeographyPoint)value;
  }
}
