/*
 * Casts a value to GeographyCollection, letting null through and throwing CastException for any
 * other type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyCollection {

  public static GeographyCollection cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyCollection) {
      return (GeographyCollection) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyCollection");
  }

}
