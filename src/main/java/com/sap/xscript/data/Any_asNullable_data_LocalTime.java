/*
 * Checked downcast from an untyped Object to LocalTime that lets null pass through.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_LocalTime {

  /**
   * Null maps to null; a non-LocalTime value throws CastException.
   */
  public static com.sap.xscript.data.LocalTime cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.LocalTime) {
      return (com.sap.xscript.data.LocalTime) arg;
    }
    // cannotCast receives the rejected object and the fully qualified target name to build the
    // exception.
    throw CastException.cannotCast(arg, "com.sap.xscript.data.LocalTime");
  }

}
