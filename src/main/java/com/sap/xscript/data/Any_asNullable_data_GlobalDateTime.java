/*
 * Checked downcast from an untyped Object to GlobalDateTime that passes null through unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GlobalDateTime {

  /**
   * Null maps to null; a non-GlobalDateTime value throws CastException.
   */
  public static com.sap.xscript.data.GlobalDateTime cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.GlobalDateTime) {
      return (com.sap.xscript.data.GlobalDateTime) arg;
    }
    // cannotCast receives both the rejected object and the fully qualified target name to build
    // the exception.
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GlobalDateTime");
  }

}
