/*
 * Casts a value to DataPath, returning null for null and throwing CastException otherwise.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_DataPath {

  public static DataPath cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof DataPath) {
      return (DataPath) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.DataPath");
  }

}
