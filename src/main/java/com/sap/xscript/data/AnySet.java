/*
 * Set of arbitrary values over the untyped set that SetBase holds, with a default capacity of 16.
 * add, has and delete pass through to that set, and values copies its contents into a new AnyList
 * sized to the set.
 */
package com.sap.xscript.data;

public class AnySet extends SetBase {

  public AnySet() {
    this(16);
  }

  public AnySet(int capacity) {
    super(capacity);
  }

  public void add(final Object value) {
    getUntypedSet().add(value);
  }

  public AnySet addThis(final Object value) {
    add(value);
    return this;
  }

  public boolean delete(final Object value) {
    return getUntypedSet().delete(value);
  }

  public boolean has(final Object value) {
    return getUntypedSet().has(value);
  }

  public AnyList values() {
    AnyList d1 = new AnyList(size());
    getUntypedSet().copyValuesTo(d1.getUntypedList());
    return d1;
  }

  // Shared empty set instance
  public static final AnySet empty = new AnySet(Integer.MIN_VALUE);

}
