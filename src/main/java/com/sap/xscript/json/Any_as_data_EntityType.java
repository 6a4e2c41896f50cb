/*
 * Casts an object to EntityType; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.EntityType;

abstract class Any_as_data_EntityType
{
  public static EntityType cast( final Object value )
  {
    if( !(value instanceof EntityType) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.EntityType" );

    return (EntityType)value;
  }
}
