/*
 * Substitutes the shared ComplexTypeList.empty for a null list; other values pass through
 * unchanged.
 */
package com.sap.xscript.data;

abstract class Default_empty_ComplexTypeList {
  
  public static ComplexTypeList ifNull(final ComplexTypeList value) {
    return (value == null)? ComplexTypeList.empty : value;
  }
}
