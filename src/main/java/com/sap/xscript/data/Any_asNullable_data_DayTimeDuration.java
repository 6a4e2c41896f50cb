/*
 * Casts a value to DayTimeDuration, letting null through and throwing CastException for any other
 * type.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_DayTimeDuration {

  public static DayTimeDuration cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof DayTimeDuration) {
      return (DayTimeDuration) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.DayTimeDuration");
  }

}
