/*
 * Casts an object to EnumType; any other value, null included, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EnumType;

abstract class Any_as_data_EnumType
{
  public static EnumType cast( final Object value )
  {
    if( !(value instanceof EnumType) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.EnumType" );

    return (EnumType)value;
  }
}
