/*
 * List of primitive longs stored as LongValue wrappers in ListBase's untyped list. Writes box with
 * LongValue.of, and reads unbox with LongValue.unwrap. share and from build lists from other
 * contents and link them via shareWith. toGeneric and iteration use GenericList.OfLong.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class LongList extends ListBase implements Iterable<Long> {
  public static final /*constant*/ LongList empty = new LongList(Integer.MIN_VALUE);

  public LongList() {
    this(4);
  }

  public LongList(int capacity) {
    super(capacity);
  }

  public void add(long item) {
    // Each add allocates a new LongValue wrapper.
    getUntypedList().add(LongValue.of(item));
  }

  public void addAll(LongList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public LongList addThis(long item) {
    this.add(item);
    return this;
  }

  public LongList copy() {
    return this.slice(0); 
  }

  public long first() {
    // unwrap throws CastException when the stored element is not a LongValue.
    return LongValue.unwrap(getUntypedList().first());
  }

  public static LongList from(List<Long> list) {
    return share(new GenericList.OfLong(list).toAnyList());
  }

  public long get(int index) {
    return LongValue.unwrap(getUntypedList().get(index));
  }

  public boolean includes(long item) {
    return this.indexOf(item) != -1;
  }

  public int indexOf(long item) {
    return this.indexOf(item, 0);
  }

  public int indexOf(long item, int start) {
    // The argument is boxed into a fresh LongValue before the search.
    return getUntypedList().indexOf(LongValue.of(item), start);
  }

  public void insertAll(int index, LongList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, long item) {
    getUntypedList().insertAt(index, LongValue.of(item));
  }

  public Iterator<Long> iterator() {
    return this.toGeneric().iterator();
  }

  public long last() {
    return LongValue.unwrap(getUntypedList().last());
  }

  public int lastIndexOf(long item) {
    // Starts at Integer.MAX_VALUE so the backward search begins at the end as the untyped list
    // bounds it.
    return this.lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(long item, int start) {
    return getUntypedList().lastIndexOf(LongValue.of(item), start);
  }

  public void set(int index, long item) {
    getUntypedList().set(index, LongValue.of(item));
  }

  public static LongList share(ListBase list) {
    UntypedList untypedList = list.getUntypedList();
    int count = untypedList.length();
    LongList result = new LongList(count);
    boolean hasOtherElements = false;
    for (int i = 0; i < count; i++) {
      Object _obj = untypedList.get(i);
      // Non-LongValue elements are left out of the result and only flagged in hasOtherElements for
      // shareWith.
      if (_obj instanceof LongValue) {
        result.add(LongValue.unwrap(_obj));
      } else {
        hasOtherElements = true;
      }
    }
    result.shareWith(list, hasOtherElements);
    return result;
  }

  public long single() {
    return LongValue.unwrap(getUntypedList().single());
  }

  public LongList slice(int start) {
    return this.slice(start, Integer.MAX_VALUE);
  }

  public LongList slice(int start, int endPlus1) {
    UntypedList src = getUntypedList();
    start = src.startRange(start);
    // The range is adjusted by the source before the capacity endPlus1 - start is computed.
    endPlus1 = src.endRange(endPlus1);
    LongList result = new LongList(endPlus1 - start);
    result.getUntypedList().addRange(src, start, endPlus1);
    return result;
  }

  public List<Long> toGeneric() {
    return new GenericList.OfLong(this);
  }
}
