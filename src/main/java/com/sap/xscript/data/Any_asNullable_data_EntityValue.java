/*
 * Casts a value to EntityValue, returning null for null and throwing CastException otherwise.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_EntityValue {

  public static EntityValue cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof EntityValue) {
      return (EntityValue) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.EntityValue");
  }

}
