/*
 * Casts an object to LocalDateTime, throwing CastException with the target type name for any other
 * value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.LocalDateTime;

abstract class Any_as_data_LocalDateTime
{
  public static LocalDateTime cast( final Object value )
  {
    if( !(value instanceof LocalDateTime) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.LocalDateTime" );

    return (LocalDateTime)value;
  }
}
