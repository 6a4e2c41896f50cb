/*
 * Casts an object to GeographyLineString, throwing CastException with the target type name for any
 * other value, including null.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyLineString;

abstract class Any_as_data_GeographyLineString
{
  public static GeographyLineString cast( final Object value )
  {
    if( !(value instanceof GeographyLineString) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyLineString" );

    return (GeographyLineString)value;
  }
}
