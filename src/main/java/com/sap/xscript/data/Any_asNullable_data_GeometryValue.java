/*
 * Checked downcast from an untyped Object to GeometryValue, with null passing through unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryValue {

  /**
   * Null maps to null; a non-GeometryValue value throws CastException.
   */
  public static com.sap.xscript.data.GeometryValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.GeometryValue) {
      // instanceof also accepts any subclass instance, which is returned as the same object, only
      // retyped.
      return (com.sap.xscript.data.GeometryValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryValue");
  }

}
