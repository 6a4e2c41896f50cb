/*
 * Casts a value to GeometryMultiPolygon, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryMultiPolygon {

  public static GeometryMultiPolygon cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeometryMultiPolygon) {
      return (GeometryMultiPolygon) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryMultiPolygon");
  }

}
