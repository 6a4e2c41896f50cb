/*
 * Casts an object to ComplexValue; anything else, null included, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexValue;

abstract class Any_as_data_ComplexValue
{
  public static ComplexValue cast( final Object value )
  {
    if( !(value instanceof ComplexValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.ComplexValue" );

    return (ComplexValue)value;
  }
}
