/*
 * Re-types a list's elements with unchecked casts and returns an ArrayList: the same instance if
 * the input already is one, otherwise a fresh copy.
 */
package com.sap.xscript.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Core library.
 */
public abstract class ListConverter
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static <T, U> ArrayList<U> convert(final List<T> value)
  {
    // Casts are erased generics, so no element is checked here; a wrong type fails only where an
    // element is later read.
    if (value instanceof ArrayList) {
      return (ArrayList<U>)value;
    }
    ArrayList<U> list = new ArrayList<U>(value.size());
    for (T o : value) list.add((U)o);
    return list;
  }

}
