/*
 * Casts a value to GeometryLineString, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryLineString {

  public static GeometryLineString cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeometryLineString) {
      return (GeometryLineString) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryLineString");
  }

}
