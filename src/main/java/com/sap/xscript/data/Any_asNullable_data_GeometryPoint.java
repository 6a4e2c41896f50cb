/*
 * Checked downcast from an untyped Object to GeometryPoint that passes null through unchanged.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryPoint {

  /**
   * Null maps to null; a non-GeometryPoint value throws CastException.
   */
  public static com.sap.xscript.data.GeometryPoint cast(final Object arg) {
    // Null is tested first because instanceof is false for null, so it would otherwise reach the
    // throw.
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.GeometryPoint) {
      return (com.sap.xscript.data.GeometryPoint) arg;
    }
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryPoint");
  }

}
