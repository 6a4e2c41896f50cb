/*
 * Casts a value to GeographyMultiPoint, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyMultiPoint {

  public static GeographyMultiPoint cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyMultiPoint) {
      return (GeographyMultiPoint) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyMultiPoint");
  }

}
