/*
 * Casts an object to FloatValue; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.FloatValue;

abstract class Any_as_data_FloatValue
{
  public static FloatValue cast( final Object value )
  {
    if( !(value instanceof FloatValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.FloatValue" );

    return (FloatValue)value;
  }
}
