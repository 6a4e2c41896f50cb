/*
 * Casts a value to GeographyMultiLineString, letting null through unchanged and throwing
 * CastException for any other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyMultiLineString {

  public static GeographyMultiLineString cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyMultiLineString) {
      return (GeographyMultiLineString) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyMultiLineString");
  }

}
