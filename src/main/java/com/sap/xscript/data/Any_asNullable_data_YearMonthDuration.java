/*
 * Checked downcast from an untyped Object to YearMonthDuration, with null passing through
 * unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_YearMonthDuration {

  /**
   * Null maps to null; a non-YearMonthDuration value throws CastException.
   */
  public static com.sap.xscript.data.YearMonthDuration cast(final Object arg) {
    // Null is tested first because instanceof is false for null and would send it to the throw.
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.YearMonthDuration) {
      return (com.sap.xscript.data.YearMonthDuration) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.YearMonthDuration");
  }

}
