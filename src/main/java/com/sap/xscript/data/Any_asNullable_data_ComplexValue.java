/*
 * Casts a value to ComplexValue, letting null through and throwing CastException for any other
 * type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_ComplexValue {

  public static ComplexValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof ComplexValue) {
      return (ComplexValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.ComplexValue");
  }

}
