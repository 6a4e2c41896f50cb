/*
 * Substitutes the shared EntityTypeList.empty for a null list; other values pass through
 * unchanged.
 */
package com.sap.xscript.data;

abstract class Default_empty_EntityTypeList {
  
  public static EntityTypeList ifNull(final EntityTypeList value) {
    return (value == null)? EntityTypeList.empty : value;
  }
}
