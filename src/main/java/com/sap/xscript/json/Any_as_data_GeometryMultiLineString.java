/*
 * Casts an object to GeometryMultiLineString; any other value, including null, makes it throw
 * CastException naming the target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.GeometryMultiLineString;

abstract class Any_as_data_GeometryMultiLineString
{
  public static GeometryMultiLineString cast( final Object value )
  {
    if( !(value instanceof GeometryMultiLineString) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.GeometryMultiLineString" );

    return (GeometryMultiLineString)value;
  }
}
