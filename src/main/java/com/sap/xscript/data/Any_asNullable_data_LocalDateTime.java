/*
 * Checked downcast from an untyped Object to LocalDateTime that passes null through unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_LocalDateTime {

  /**
   * Null maps to null; a non-LocalDateTime value throws CastException.
   */
  public static com.sap.xscript.data.LocalDateTime cast(final Object arg) {
    // Null is tested first because instanceof is false for null, so it would otherwise reach the
    // throw.
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.LocalDateTime) {
      return (com.sap.xscript.data.LocalDateTime) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.LocalDateTime");
  }

}
