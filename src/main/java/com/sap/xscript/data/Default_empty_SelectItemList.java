/*
 * Substitutes the shared SelectItemList.empty for a null list; other values pass through
 * unchanged.
 */
package com.sap.xscript.data;

abstract class Default_empty_SelectItemList {
  
  public static SelectItemList ifNull(final SelectItemList value) {
    return (value == null)? SelectItemList.empty : value;
  }
}
