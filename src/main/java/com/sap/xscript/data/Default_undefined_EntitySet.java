/*
 * Substitutes the shared EntitySet.undefined for a null entity set; other values pass through
 * unchanged.
 */
package com.sap.xscript.data;

abstract class Default_undefined_EntitySet {
  
  public static EntitySet ifNull(final EntitySet value) {
    return (value == null)? EntitySet.undefined : value;
  }
}
