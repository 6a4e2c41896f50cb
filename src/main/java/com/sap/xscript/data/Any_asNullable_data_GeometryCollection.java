/*
 * Casts a value to GeometryCollection, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryCollection {

  public static GeometryCollection cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeometryCollection) {
      return (GeometryCollection) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryCollection");
  }

}
