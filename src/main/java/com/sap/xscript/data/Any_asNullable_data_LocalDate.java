/*
 * Checked downcast from an untyped Object to LocalDate, with null passing through unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_LocalDate {

  /**
   * Null maps to null; a non-LocalDate value throws CastException.
   */
  public static com.sap.xscript.data.LocalDate cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.LocalDate) {
      return (com.sap.xscript.data.LocalDate) arg;
    }
    // cannotCast receives the rejected object and the fully qualified target name to build the
    // exception.
    throw CastException.cannotCast(arg, "com.sap.xscript.data.LocalDate");
  }

}
