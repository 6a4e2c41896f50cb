/*
 * Static read-only queries on a java.util.List, answering emptiness and element count straight
 * from the list.
 */
package com.sap.xscript.core;

import java.util.List;

/**
 * Core library.
 */
public abstract class ListProperty
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static <T> boolean isEmpty(final List<T> value)
  {
    return value.isEmpty();
  }

  public static <T> int length(final List<T> value)
  {
    return value.size();
  }

}
