/*
 * Casts an object to StreamLink; any other value, including null, throws CastException naming the
 * target type.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.data.StreamLink;

abstract class Any_as_data_StreamLink
{
  public static StreamLink cast( final Object value )
  {
    if( !(value instanceof StreamLink) )
      throw CastException.cannotCast( value, "com.sap.xscript.data.StreamLink" );

    return (StreamLink)value;
  }
}
