/*
 * Casts an object to GeographyCollection, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyCollection;

abstract class Any_as_data_GeographyCollection
{
  public static GeographyCollection cast( final Object value )
  {
    if( !(value instanceof GeographyCollection) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyCollection" );

    return (GeographyCollection)value;
  }
}
