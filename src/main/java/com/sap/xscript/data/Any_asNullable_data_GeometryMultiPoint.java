/*
 * Casts a value to GeometryMultiPoint, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryMultiPoint {

  public static GeometryMultiPoint cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeometryMultiPoint) {
      return (GeometryMultiPoint) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryMultiPoint");
  }

}
