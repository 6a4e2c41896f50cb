/*
 * Casts an object to ComplexValueList, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.ComplexValueList;

abstract class Any_as_data_ComplexValueList
{
  public static ComplexValueList cast( final Object value )
  {
    if( !(value instanceof ComplexValueList) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.ComplexValueList" );

    return (ComplexValueList)value;
  }
}
