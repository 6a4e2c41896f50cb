/*
 * Casts a value to GeographyLineString, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyLineString {

  public static GeographyLineString cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyLineString) {
      return (GeographyLineString) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyLineString");
  }

}
