/*
 * Casts a value to GeographyPoint, letting null through and throwing CastException for any other
 * type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyPoint {

  public static GeographyPoint cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyPoint) {
      return (GeographyPoint) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyPoint");
  }

}
