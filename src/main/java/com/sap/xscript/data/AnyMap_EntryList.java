/*
 * Typed list of AnyMap_Entry items kept in the UntypedList that ListBase holds. Mutators pass
 * their arguments to that list, and readers cast elements back with Any_as_data_AnyMap_Entry.
 * slice and copy fill a new list sized to the range through addRange. share and from filter
 * another list down to AnyMap_Entry elements and link it with shareWith.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.UntypedList;

import java.util.Iterator;

public class AnyMap_EntryList extends ListBase implements Iterable<AnyMap_Entry> {

  public AnyMap_EntryList() {
    // Starts with room for 4 elements.
    this(4);
  }

  public AnyMap_EntryList(int capacity) {
    super(capacity);
  }

  public void add(AnyMap_Entry item) {
    getUntypedList().add(item);
  }

  public void addAll(AnyMap_EntryList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public AnyMap_EntryList addThis(final AnyMap_Entry item) {
    add(item);
    return this;
  }

  public AnyMap_EntryList copy() {
    // Slicing from index 0 to the end gives a copy in a new backing list.
    return slice(0);
  }

  public AnyMap_Entry first() {
    return Any_as_data_AnyMap_Entry.cast(getUntypedList().first());
  }

  public static AnyMap_EntryList from(java.util.List<AnyMap_Entry> arg) {
    // Wraps the java.util.List in GenericList and converts it to an untyped list, then lets share
    // keep only AnyMap_Entry elements.
    return share(new com.sap.xscript.core.GenericList<AnyMap_Entry>(arg).toAnyList());
  }

  public AnyMap_Entry get(int index) {
    return Any_as_data_AnyMap_Entry.cast(getUntypedList().get(index));
  }

  public boolean includes(AnyMap_Entry item) {
    // A forward search returning -1 means the entry is absent.
    return indexOf(item) != -1;
  }

  public int indexOf(AnyMap_Entry item) {
    return indexOf(item, 0);
  }

  public int indexOf(AnyMap_Entry item, int start) {
    return getUntypedList().indexOf(item, start);
  }

  public void insertAll(int index, AnyMap_EntryList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, AnyMap_Entry item) {
    getUntypedList().insertAt(index, item);
  }

  public Iterator<AnyMap_Entry> iterator() {
    // A new GenericList view over this list is built on each call.
    return toGeneric().iterator();
  }

  public AnyMap_Entry last() {
    return Any_as_data_AnyMap_Entry.cast(getUntypedList().last());
  }

  public int lastIndexOf(AnyMap_Entry item) {
    // Integer.MAX_VALUE as the start begins the backward search from the highest index the untyped
    // list accepts.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(AnyMap_Entry item, int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  public void set(int index, AnyMap_Entry item) {
    getUntypedList().set(index, item);
  }

  public static AnyMap_EntryList share(ListBase list) {
    UntypedList untyped = list.getUntypedList();
    boolean wasCopied = false;
    int len = untyped.length();
    // The result is sized to the source length. Null and non-AnyMap_Entry elements fail
    // instanceof, are dropped and set wasCopied. A source of four items with one String yields
    // three entries.
    AnyMap_EntryList result = new AnyMap_EntryList(len);
    for (int i = 0; i < len; i++) {
      Object element = untyped.get(i);
      if (element instanceof AnyMap_Entry) {
        result.add((AnyMap_Entry)element);
      } else {
        wasCopied = true;
      }
    }
    // Runs only after the loop so that wasCopied has seen every element.
    result.shareWith(list, wasCopied);
    return result;
  }

  public AnyMap_Entry single() {
    return Any_as_data_AnyMap_Entry.cast(getUntypedList().single());
  }

  public AnyMap_EntryList slice(final int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  public AnyMap_EntryList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int startIndex = list.startRange(start);
    int endIndex = list.endRange(end);
    // Capacity is the span endIndex - startIndex, e.g. 0 to 2 gives 2, which addRange then copies.
    AnyMap_EntryList slice = new AnyMap_EntryList(endIndex - startIndex);
    slice.getUntypedList().addRange(list, startIndex, endIndex);
    return slice;
  }

  public java.util.List<AnyMap_Entry> toGeneric() {
    return new com.sap.xscript.core.GenericList<AnyMap_Entry>(this);
  }

  // Shared empty list instance
  public static final AnyMap_EntryList empty = new AnyMap_EntryList(Integer.MIN_VALUE);

}
