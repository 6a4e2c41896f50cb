/*
 * Checked downcast from an untyped Object to GeometryPolygon that lets null pass through.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;

abstract class Any_asNullable_data_GeometryPolygon {

  /**
   * Null maps to null; a non-GeometryPolygon value throws CastException.
   */
  public static com.sap.xscript.data.GeometryPolygon cast(final Object arg) {
    if (arg == null) {
      return null;
    } else if (arg instanceof com.sap.xscript.data.GeometryPolygon) {
      return (com.sap.xscript.data.GeometryPolygon) arg;
    }
    // cannotCast receives both the rejected object and the fully qualified target name to build
    // the exception.
    throw CastException.cannotCast(arg, "com.sap.xscript.data.GeometryPolygon");
  }

}
