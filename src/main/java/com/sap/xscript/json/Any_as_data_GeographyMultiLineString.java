/*
 * Casts an object to GeographyMultiLineString; when the value is not one, null included,
 * CastException is thrown naming the target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeographyMultiLineString;

abstract class Any_as_data_GeographyMultiLineString
{
  public static GeographyMultiLineString cast( final Object value )
  {
    if( !(value instanceof GeographyMultiLineString) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeographyMultiLineString" );

    return (GeographyMultiLineString)value;
  }
}
