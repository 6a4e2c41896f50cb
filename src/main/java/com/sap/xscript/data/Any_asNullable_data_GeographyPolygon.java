/*
 * Casts a value to GeographyPolygon, letting null through and throwing CastException for any other
 * type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyPolygon {

  public static GeographyPolygon cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyPolygon) {
      return (GeographyPolygon) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyPolygon");
  }

}
