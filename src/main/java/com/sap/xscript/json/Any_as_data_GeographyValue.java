/*
 * Casts an object to GeographyValue, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyValue;

abstract class Any_as_data_GeographyValue
{
  public static GeographyValue cast( final Object value )
  {
    if( !(value instanceof GeographyValue) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyValue" );

    return (GeographyValue)value;
  }
}
