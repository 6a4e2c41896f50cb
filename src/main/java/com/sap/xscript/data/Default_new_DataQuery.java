/*
 * Substitutes a newly constructed DataQuery for null, so each null argument gets its own instance.
 */
package com.sap.xscript.data;

abstract class Default_new_DataQuery {
  
  public static DataQuery ifNull(final DataQuery value) {
    return (value == null)? new DataQuery() : value;
  }
}
