/*
 * Casts an object to DataValueList, throwing CastException with the target type name for any other
 * value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.DataValueList;

abstract class Any_as_data_DataValueList
{
  public static DataValueList cast( final Object value )
  {
    if( !(value instanceof DataValueList) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.DataValueList" );

    return (DataValueList)value;
  }
}
