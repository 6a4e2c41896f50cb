/*
 * Casts an object to GeographyMultiPoint, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiPoint;

abstract class Any_as_data_GeographyMultiPoint
{
  public static GeographyMultiPoint cast( final Object value )
  {
    if( !(value instanceof GeographyMultiPoint) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyMultiPoint" );

    return (GeographyMultiPoint)value;
  }
}
