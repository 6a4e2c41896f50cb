/*
 * Casts a value to GeographyMultiPolygon, letting null through unchanged and throwing
 * CastException for any other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyMultiPolygon {

  public static GeographyMultiPolygon cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyMultiPolygon) {
      return (GeographyMultiPolygon) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyMultiPolygon");
  }

}
