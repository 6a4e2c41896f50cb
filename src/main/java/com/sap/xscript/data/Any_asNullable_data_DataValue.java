/*
 * Casts a value to DataValue, returning null for null and throwing CastException otherwise.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_DataValue {

  public static DataValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof DataValue) {
      return (DataValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.DataValue");
  }

}
