/*
 * Casts a value to GeometryMultiLineString, letting null through unchanged and throwing
 * CastException for any other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryMultiLineString {

  public static GeometryMultiLineString cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeometryMultiLineString) {
      return (GeometryMultiLineString) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryMultiLineString");
  }

}
