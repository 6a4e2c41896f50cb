/*
 * Casts an object to GlobalDateTime, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GlobalDateTime;

abstract class Any_as_data_GlobalDateTime
{
  public static GlobalDateTime cast( final Object value )
  {
    if( !(value instanceof GlobalDateTime) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GlobalDateTime" );

    return (GlobalDateTime)value;
  }
}
