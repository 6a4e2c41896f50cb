/*
 * Checked downcast from an untyped Object to GuidValue that lets null pass through.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GuidValue {

  /**
   * Null maps to null; a non-GuidValue value throws CastException.
   */
  public static com.sap.xscript.data.GuidValue cast(final Object arg) {
    // This comes before the type test because instanceof is false for null, which would otherwise
    // throw.
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.GuidValue) {
      return (com.sap.xscript.data.GuidValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GuidValue");
  }

}
