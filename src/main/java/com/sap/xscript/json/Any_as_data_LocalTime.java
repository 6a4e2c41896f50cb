/*
 * Casts an object to LocalTime; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.LocalTime;

abstract class Any_as_data_LocalTime
{
  public static LocalTime cast( final Object value )
  {
    if( !(value instanceof LocalTime) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.LocalTime" );

    return (LocalTime)value;
  }
}
