/*
 * Casts an object to EntityValue; anything else, null included, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityValue;

abstract class Any_as_data_EntityValue
{
  public static EntityValue cast( final Object value )
  {
    if( !(value instanceof EntityValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.EntityValue" );

    return (EntityValue)value;
  }
}
