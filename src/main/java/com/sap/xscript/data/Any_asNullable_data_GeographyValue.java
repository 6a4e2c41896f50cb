/*
 * Casts a value to GeographyValue, letting null through and throwing CastException for any other
 * type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeographyValue {

  public static GeographyValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof GeographyValue) {
      return (GeographyValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeographyValue");
  }

}
