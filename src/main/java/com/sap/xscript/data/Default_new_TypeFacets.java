/*
 * Substitutes a newly constructed TypeFacets for null, so each null argument gets its own
 * instance.
 */
package com.sap.xscript.data;

abstract class Default_new_TypeFacets {
  
  public static TypeFacets ifNull(final TypeFacets value) {
    return (value == null)? new TypeFacets() : value;
  }
}
