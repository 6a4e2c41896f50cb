/*
 * Casts an object to DoubleValue; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.DoubleValue;

abstract class Any_as_data_DoubleValue
{
  public static DoubleValue cast( final Object value )
  {
    if( !(value instanceof DoubleValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.DoubleValue" );

    return (DoubleValue)value;
  }
}
