/*
 * Casts an object to GeometryCollection, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryCollection;

abstract class Any_as_data_GeometryCollection
{
  public static GeometryCollection cast( final Object value )
  {
    if( !(value instanceof GeometryCollection) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryCollection" );

    return (GeometryCollection)value;
  }
}
