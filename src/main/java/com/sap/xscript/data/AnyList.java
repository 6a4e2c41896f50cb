/*
 * Untyped list of arbitrary objects kept in the UntypedList that ListBase holds. Writes pass
 * straight to that list, and reads pass the stored element through ObjectAsAny.cast. Slices and
 * copies build a new list sized to the range and fill it with addRange. share and from filter
 * another list's elements with ObjectIsAny.check before linking them with shareWith.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ObjectAsAny;
import com.sap.xscript.core.ObjectIsAny;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;

public class AnyList extends ListBase implements Iterable<Object> {

  public AnyList() {
    // Starts with room for 4 elements.
    this(4);
  }

  public AnyList(int capacity) {
    super(capacity);
  }

  public void add(Object item) {
    getUntypedList().add(item);
  }

  public void addAll(AnyList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public AnyList addThis(final Object item) {
    add(item);
    return this;
  }

  public AnyList copy() {
    // Slicing from 0 to the end gives a copy in a new backing list.
    return slice(0);
  }

  public Object first() {
    return ObjectAsAny.cast(getUntypedList().first());
  }

  public static AnyList from(java.util.List<Object> arg) {
    // Wraps the java.util.List in GenericList and turns it into an untyped list, then filters it
    // through share.
    return share(new com.sap.xscript.core.GenericList<Object>(arg).toAnyList());
  }

  public Object get(int index) {
    return ObjectAsAny.cast(getUntypedList().get(index));
  }

  public boolean includes(Object item) {
    // -1 from the forward search means the item is absent.
    return indexOf(item) != -1;
  }

  public int indexOf(Object item) {
    return indexOf(item, 0);
  }

  public int indexOf(Object item, int start) {
    return getUntypedList().indexOf(item, start);
  }

  public void insertAll(int index, AnyList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, Object item) {
    getUntypedList().insertAt(index, item);
  }

  public Iterator<Object> iterator() {
    // A new GenericList view is built on every call.
    return toGeneric().iterator();
  }

  public Object last() {
    return ObjectAsAny.cast(getUntypedList().last());
  }

  public int lastIndexOf(Object item) {
    // Integer.MAX_VALUE lets the backward search begin from the highest index the untyped list
    // accepts.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(Object item, int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  public void set(int index, Object item) {
    getUntypedList().set(index, item);
  }

  public static AnyList share(ListBase list) {
    UntypedList untyped = list.getUntypedList();
    boolean wasCopied = false;
    int len = untyped.length();
    // Elements that fail ObjectIsAny.check are left out and set wasCopied, so the result can be
    // shorter than len.
    AnyList result = new AnyList(len);
    for (int i = 0; i < len; i++) {
      Object element = untyped.get(i);
      if (ObjectIsAny.check(element)) {
        result.add(element);
      } else {
        wasCopied = true;
      }
    }
    // Called after the loop so that wasCopied covers all elements.
    result.shareWith(list, wasCopied);
    return result;
  }

  public Object single() {
    return ObjectAsAny.cast(getUntypedList().single());
  }

  public AnyList slice(final int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  public AnyList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int startIndex = list.startRange(start);
    int endIndex = list.endRange(end);
    // The new list is sized to the span endIndex - startIndex, e.g. 2 to 5 gives 3, before
    // addRange copies those elements.
    AnyList slice = new AnyList(endIndex - startIndex);
    slice.getUntypedList().addRange(list, startIndex, endIndex);
    return slice;
  }

  public java.util.List<Object> toGeneric() {
    return new com.sap.xscript.core.GenericList<Object>(this);
  }

  // Shared empty list instance
  public static final AnyList empty = new AnyList(Integer.MIN_VALUE);

}
