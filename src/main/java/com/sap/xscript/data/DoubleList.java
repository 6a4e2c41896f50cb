/*
 * Keeps double values as DoubleValue objects inside the untyped list that ListBase holds. Each
 * primitive is wrapped with DoubleValue.of on the way in and unwrapped on the way out, and
 * unwrapping throws a cast error if another kind of object sits in the list. share builds a
 * DoubleList over any ListBase, keeps only the DoubleValue elements and flags the rest as mixed.
 * slice copies a normalised range into a new list, and copy is slice from index 0.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DoubleList extends ListBase implements Iterable<Double> {
  /**
   * The shared empty instance is built with Integer.MIN_VALUE as its capacity, a value no other
   * constructor here passes.
   */
  public static final DoubleList empty = new DoubleList(Integer.MIN_VALUE);

  public DoubleList() { this(4); }

  public DoubleList(final int capacity) { super(capacity); }

  public void add(final double item) { getUntypedList().add(DoubleValue.of(item)); }

  public void addAll(final DoubleList list) { getUntypedList().addAll(list.getUntypedList()); }

  public DoubleList addThis(final double item) { add(item); return this; }

  public DoubleList copy() { return slice(0); }

  public double first() { return DoubleValue.unwrap(getUntypedList().first()); }

  public static DoubleList from(final List<Double> list) { return share(new GenericList.OfDouble(list).toAnyList()); }

  public double get(final int index) { return DoubleValue.unwrap(getUntypedList().get(index)); }

  public boolean includes(final double item) { return indexOf(item) != -1; }

  public int indexOf(final double item) { return indexOf(item, 0); }

  /**
   * The item is wrapped before searching, so the search runs over DoubleValue elements; -1 means
   * not found, which is what includes tests for.
   */
  public int indexOf(final double item, final int start) { return getUntypedList().indexOf(DoubleValue.of(item), start); }

  public void insertAll(final int index, final DoubleList list) { getUntypedList().insertAll(index, list.getUntypedList()); }

  public void insertAt(final int index, final double item) { getUntypedList().insertAt(index, DoubleValue.of(item)); }

  @Override
  public Iterator<Double> iterator() { return toGeneric().iterator(); }

  public double last() { return DoubleValue.unwrap(getUntypedList().last()); }

  /**
   * Integer.MAX_VALUE is the largest possible start, so the backward search starts at the list's
   * end.
   */
  public int lastIndexOf(final double item) { return lastIndexOf(item, Integer.MAX_VALUE); }

  public int lastIndexOf(final double item, final int start) { return getUntypedList().lastIndexOf(DoubleValue.of(item), start); }

  public void set(final int index, final double item) { getUntypedList().set(index, DoubleValue.of(item)); }

  /**
   * Elements are copied one by one; for a source holding 1.0, a string and 2.0, the result holds
   * 1.0 and 2.0 and mixed is true, and both the source and that flag go to shareWith.
   */
  public static DoubleList share(final ListBase list) {
    UntypedList typed = list.getUntypedList();
    int length = typed.length();
    DoubleList result = new DoubleList(length);
    boolean mixed = false;
    for (int index = 0; index < length; ++index) {
      Object o = typed.get(index);
      if (o instanceof DoubleValue) {
        result.add(DoubleValue.unwrap(o));
      } else {
        mixed = true;
      }
    }
    result.shareWith(list, mixed);
    return result;
  }

  public double single() { return DoubleValue.unwrap(getUntypedList().single()); }

  public DoubleList slice(final int start) { return slice(start, Integer.MAX_VALUE); }

  /**
   * Both bounds go through the untyped list's startRange and endRange before use, and the new list
   * is sized to their difference; the one-argument overload passes Integer.MAX_VALUE as end.
   */
  public DoubleList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int first = list.startRange(start);
    int last = list.endRange(end);
    DoubleList result = new DoubleList(last - first);
    result.getUntypedList().addRange(list, first, last);
    return result;
  }

  /**
   * The iterator comes from this generic wrapper, so iteration yields boxed Double values.
   */
  public List<Double> toGeneric() { return new GenericList.OfDouble(this); }
}
