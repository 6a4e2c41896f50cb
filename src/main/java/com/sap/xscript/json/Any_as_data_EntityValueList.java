/*
 * Casts an object to EntityValueList, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityValueList;

abstract class Any_as_data_EntityValueList
{
  public static EntityValueList cast( final Object value )
  {
    if( !(value instanceof EntityValueList) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.EntityValueList" );

    return (EntityValueList)value;
  }
}
