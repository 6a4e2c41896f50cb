/*
 * Substitutes a newly constructed DataValueMap for null, so each null argument gets its own map.
 */
package com.sap.xscript.data;

abstract class Default_new_DataValueMap {
  
  public static DataValueMap ifNull(final DataValueMap value) {
    return (value == null)? new DataValueMap() : value;
  }
}
