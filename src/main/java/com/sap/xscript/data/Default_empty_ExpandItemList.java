/*
 * Substitutes the shared ExpandItemList.empty for a null list; other values pass through
 * unchanged.
 */
package com.sap.xscript.data;

abstract class Default_empty_ExpandItemList {
  
  public static ExpandItemList ifNull(final ExpandItemList value) {
    return (value == null)? ExpandItemList.empty : value;
  }
}
