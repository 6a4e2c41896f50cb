/*
 * Casts an object to ComplexType; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexType;

abstract class Any_as_data_ComplexType
{
  public static ComplexType cast( final Object value )
  {
    if( !(value instanceof ComplexType) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.ComplexType" );

    return (ComplexType)value;
  }
}
