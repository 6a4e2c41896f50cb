/*
 * Static helpers for java.util.List that add range and emptiness checks with their own exceptions.
 * Checked indexes raise ListIndexException, reads from an empty list raise EmptyListException, and
 * single also rejects more than one element with NotUniqueException. The mutating helpers change
 * the passed list in place. copy and slice return new ArrayLists, and hashCode and toString go
 * through an UntypedList rendering.
 */
package com.sap.xscript.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Core library.
 */
public abstract class ListFunction
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static <T> void add(final List<T> value, final T item)
  {
    value.add(item);
  }

  public static <T> void addAll(final List<T> value, final List<T> range)
  {
    value.addAll(range);
  }

  public static <T> List<T> addThis(final List<T> value, final T item)
  {
    value.add(item);
    return value;
  }

  public static <T> void clear(final List<T> value)
  {
    value.clear();
  }

  public static <T> List<T> copy(final List<T> value)
  {
    List<T> copy = new ArrayList<T>(value.size());
    copy.addAll(value);
    return copy;
  }

  public static <T> T first(final List<T> value)
  {
    // Checked first so an empty list raises EmptyListException instead of the list's own
    // IndexOutOfBoundsException.
    if (value.size() == 0) throw new EmptyListException();
    return value.get(0);
  }

  public static <T> T get(final List<T> value, final int index)
  {
    int size = value.size();
    // Valid reads are 0..size-1; e.g. size 3 accepts 0, 1 and 2 and rejects 3 and -1.
    if (index < 0 || index >= size) throw new ListIndexException();
    return value.get(index);
  }

  public static <T> int hashCode(final List<T> value)
  {
    // The hash is taken over the toString rendering, so two lists that print the same text get the
    // same hash.
    return PearsonHashing.hashString(toString(value));
  }

  public static <T> boolean includes(final List<T> value, final T item)
  {
    return indexOf(value, item) != -1;
  }

  public static <T> int indexOf(final List<T> value, final T item)
  {
    int size = value.size();
    for (int i = 0; i < size; i++) {
      // equals is called on the stored element, so a null element reached before a match throws
      // NullPointerException; the lowest matching index wins.
      if (value.get(i).equals(item)) return i;
    }
    return -1;
  }

  public static <T> void insertAt(final List<T> value, final int index, final T item)
  {
    int size = value.size();
    // Unlike get and set, index == size is allowed and appends; e.g. size 3 accepts 0..3.
    if (index < 0 || index > size) throw new ListIndexException();
    value.add(index, item);
  }

  public static <T> void insertAll(final List<T> value, final int index, final List<T> range)
  {
    int size = value.size();
    if (index < 0 || index > size) throw new ListIndexException();
    value.addAll(index, range);
  }

  public static <T> T last(final List<T> value)
  {
    final int size = value.size();
    if (size == 0) throw new EmptyListException();
    return value.get(size - 1);
  }

  public static <T> int lastIndexOf(final List<T> value, final T item)
  {
    // Scans from the end so the highest matching index is returned, or -1 when none matches.
    for (int i = value.size() - 1; i >= 0; i--) {
      if (value.get(i).equals(item)) return i;
    }
    return -1;
  }

  public static <T> void removeAt(final List<T> value, final int index)
  {
    // index is an int, so List.remove(int) is chosen and removes by position, not by value; there
    // is no range check of its own here.
    value.remove(index);
  }

  public static <T> void removeFirst(final List<T> value)
  {
    if (value.size() == 0) throw new EmptyListException();
    value.remove(0);
  }

  public static <T> void removeLast(final List<T> value)
  {
    final int size = value.size();
    if (size == 0) throw new EmptyListException();
    value.remove(size - 1);
  }

  public static <T> void removeRange(final List<T> value, final int start, final int end)
  {
    int size = value.size();
    // Both bounds may equal size, since end is exclusive.
    if (start < 0 || start > size || end < 0 || end > size) throw new ListIndexException();
    // start >= end removes nothing; e.g. size 5 with start 1 and end 3 clears indices 1 and 2
    // through the sublist view.
    if (start < end) {
      value.subList(start, end).clear();
    }
  }

  public static <T> void reverse(final List<T> value)
  {
    Collections.reverse(value);
  }

  public static <T> void set(final List<T> value, final int index, final T item)
  {
    int size = value.size();
    if (index < 0 || index >= size) throw new ListIndexException();
    value.set(index, item);
  }

  public static <T> T single(final List<T> value)
  {
    int size = value.size();
    if (size == 0) throw new EmptyListException();
    // Empty and more-than-one are reported as two different exceptions.
    if (size != 1) throw new NotUniqueException();
    return value.get(0);
  }

  public static <T> List<T> slice(final List<T> value, final int start)
  {
    return ListFunction.<T>slice(value, start, value.size());
  }

  public static <T> List<T> slice(final List<T> value, final int start, final int end)
  {
    int size = value.size();
    if (start < 0 || start > size || end < 0 || end > size) throw new ListIndexException();
    // Capacity is clamped at 0 because ArrayList rejects a negative capacity, which start > end
    // would give; such a slice comes back empty.
    List<T> list = new ArrayList<T>(Math.max(0, end - start));
    // subList is only a view, so its items are copied to keep the result independent of later
    // changes to value.
    if (start < end) list.addAll(value.subList(start, end));
    return list;
  }

  public static <T> void sort(final List<T> value)
  {
    throw new NotImplementedException();
  }

  public static <T> void sortWith(final List<T> value, final Comparer comparer)
  {
    throw new NotImplementedException();
  }

  public static <T> String toString(final List<T> value)
  {
    // Stringify through an untyped list so each item uses its own representation
    UntypedList list = new UntypedList(value.size());
    for (T obj : value) list.add(obj);
    return list.toString();
  }

  public static <T> boolean equals(final List<T> value, final List<T> other)
  {
    return value == other;
  }

}
