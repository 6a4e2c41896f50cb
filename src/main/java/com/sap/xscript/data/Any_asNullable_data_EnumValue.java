/*
 * Casts a value to EnumValue, returning null for null and throwing CastException otherwise.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_EnumValue {

  public static EnumValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof EnumValue) {
      return (EnumValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.EnumValue");
  }

}
