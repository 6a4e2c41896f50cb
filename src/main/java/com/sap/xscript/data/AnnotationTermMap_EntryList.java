/*
 * Typed list of AnnotationTermMap_Entry items kept in the UntypedList that ListBase holds. Each
 * mutator passes its arguments to that list, and each reader casts the stored element back through
 * Any_as_data_AnnotationTermMap_Entry. Copies and slices build a new list sized to the chosen
 * range and fill it with addRange. share and from instead filter an existing list's elements into
 * a new one and hand the source to shareWith.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.UntypedList;

import java.util.Iterator;

public class AnnotationTermMap_EntryList extends ListBase implements Iterable<AnnotationTermMap_Entry> {

  public AnnotationTermMap_EntryList() {
    // Starts with room for 4 elements.
    this(4);
  }

  public AnnotationTermMap_EntryList(int capacity) {
    super(capacity);
  }

  public void add(AnnotationTermMap_Entry item) {
    getUntypedList().add(item);
  }

  public void addAll(AnnotationTermMap_EntryList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public AnnotationTermMap_EntryList addThis(final AnnotationTermMap_Entry item) {
    add(item);
    return this;
  }

  public AnnotationTermMap_EntryList copy() {
    // A copy is a slice from index 0 to the end, so it holds the same entries in a new backing
    // list.
    return slice(0);
  }

  public AnnotationTermMap_Entry first() {
    return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().first());
  }

  public static AnnotationTermMap_EntryList from(java.util.List<AnnotationTermMap_Entry> arg) {
    // Wraps the java.util.List in GenericList and turns it into an untyped list, then relies on
    // share to keep only AnnotationTermMap_Entry elements.
    return share(new com.sap.xscript.core.GenericList<AnnotationTermMap_Entry>(arg).toAnyList());
  }

  public AnnotationTermMap_Entry get(int index) {
    return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().get(index));
  }

  public boolean includes(AnnotationTermMap_Entry item) {
    // Membership is a forward search from index 0, where -1 means not found.
    return indexOf(item) != -1;
  }

  public int indexOf(AnnotationTermMap_Entry item) {
    return indexOf(item, 0);
  }

  public int indexOf(AnnotationTermMap_Entry item, int start) {
    return getUntypedList().indexOf(item, start);
  }

  public void insertAll(int index, AnnotationTermMap_EntryList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, AnnotationTermMap_Entry item) {
    getUntypedList().insertAt(index, item);
  }

  public Iterator<AnnotationTermMap_Entry> iterator() {
    // Each call builds a new GenericList view over this list and iterates that view.
    return toGeneric().iterator();
  }

  public AnnotationTermMap_Entry last() {
    return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().last());
  }

  public int lastIndexOf(AnnotationTermMap_Entry item) {
    // Integer.MAX_VALUE as the start lets the backward search begin from the highest index the
    // untyped list accepts.
    return lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(AnnotationTermMap_Entry item, int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  public void set(int index, AnnotationTermMap_Entry item) {
    getUntypedList().set(index, item);
  }

  public static AnnotationTermMap_EntryList share(ListBase list) {
    UntypedList untyped = list.getUntypedList();
    boolean wasCopied = false;
    int len = untyped.length();
    // The result is sized to the source length. Elements that are not AnnotationTermMap_Entry are
    // skipped, and null is among them because instanceof is false for null. For three items where
    // the second is a String, the result holds two entries and wasCopied is true.
    AnnotationTermMap_EntryList result = new AnnotationTermMap_EntryList(len);
    for (int i = 0; i < len; i++) {
      Object element = untyped.get(i);
      if (element instanceof AnnotationTermMap_Entry) {
        result.add((AnnotationTermMap_Entry)element);
      } else {
        wasCopied = true;
      }
    }
    // Runs after the loop so that wasCopied reflects every element.
    result.shareWith(list, wasCopied);
    return result;
  }

  public AnnotationTermMap_Entry single() {
    return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().single());
  }

  public AnnotationTermMap_EntryList slice(final int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  public AnnotationTermMap_EntryList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int startIndex = list.startRange(start);
    int endIndex = list.endRange(end);
    // Capacity equals the index span: startIndex 1 and endIndex 4 give room for 3 entries, which
    // addRange then copies from the source.
    AnnotationTermMap_EntryList slice = new AnnotationTermMap_EntryList(endIndex - startIndex);
    slice.getUntypedList().addRange(list, startIndex, endIndex);
    return slice;
  }

  public java.util.List<AnnotationTermMap_Entry> toGeneric() {
    return new com.sap.xscript.core.GenericList<AnnotationTermMap_Entry>(this);
  }

  // Shared empty list instance
  public static final AnnotationTermMap_EntryList empty = new AnnotationTermMap_EntryList(Integer.MIN_VALUE);

}
