/*
 * Substitutes a newly constructed StringMap for null, so each null argument gets its own map.
 */
package com.sap.xscript.data;

abstract class Default_new_StringMap {
  
  public static StringMap ifNull(final StringMap value) {
    return (value == null)? new StringMap() : value;
  }
}
