/*
 * Typed list of LocalTime values over ListBase's untyped storage. Writes and searches pass items
 * straight to getUntypedList(), and reads cast back through Any_as_data_LocalTime. slice and copy
 * duplicate a range into a new list. share and from create a list from foreign contents and tie it
 * to the source via shareWith. Iteration wraps this list in a GenericList.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class LocalTimeList extends ListBase implements Iterable<LocalTime> {
  /**
   * Shared constant constructed with capacity Integer.MIN_VALUE; ListBase determines what that
   * capacity means.
   */
  public static final /*constant*/ LocalTimeList empty = new LocalTimeList(Integer.MIN_VALUE);

  public LocalTimeList() {
    this(4);
  }

  public LocalTimeList(int capacity) {
    super(capacity);
  }

  public void add(LocalTime item) {
    getUntypedList().add(item);
  }

  public void addAll(LocalTimeList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public LocalTimeList addThis(LocalTime item) {
    this.add(item);
    return this;
  }

  public LocalTimeList copy() {
    // Whole-list copy: slice(0) uses Integer.MAX_VALUE as the end bound.
    return this.slice(0); 
  }

  public LocalTime first() {
    return Any_as_data_LocalTime.cast(getUntypedList().first());
  }

  public static LocalTimeList from(List<LocalTime> list) {
    // Wraps the Java list in a GenericList and converts it to an untyped list, so the filtering in
    // share applies to it as well.
    return share(new GenericList<LocalTime>(list).toAnyList());
  }

  public LocalTime get(int index) {
    return Any_as_data_LocalTime.cast(getUntypedList().get(index));
  }

  public boolean includes(LocalTime item) {
    return this.indexOf(item) != -1;
  }

  public int indexOf(LocalTime item) {
    return this.indexOf(item, 0);
  }

  public int indexOf(LocalTime item, int start) {
    return getUntypedList().indexOf(item, start);
  }

  public void insertAll(int index, LocalTimeList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, LocalTime item) {
    getUntypedList().insertAt(index, item);
  }

  public Iterator<LocalTime> iterator() {
    return this.toGeneric().iterator();
  }

  public LocalTime last() {
    return Any_as_data_LocalTime.cast(getUntypedList().last());
  }

  public int lastIndexOf(LocalTime item) {
    // Searches backward from Integer.MAX_VALUE, leaving the untyped list to bound that start.
    return this.lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(LocalTime item, int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  public void set(int index, LocalTime item) {
    getUntypedList().set(index, item);
  }

  public static LocalTimeList share(ListBase list) {
    UntypedList untypedList = list.getUntypedList();
    int count = untypedList.length();
    LocalTimeList result = new LocalTimeList(count);
    boolean hasOtherElements = false;
    // Keeps only LocalTime elements. Any other element is omitted and just sets hasOtherElements,
    // which is passed to shareWith with the source.
    for (int i = 0; i < count; i++) {
      Object _obj = untypedList.get(i);
      if (_obj instanceof LocalTime) {
        result.add((LocalTime) _obj);
      } else {
        hasOtherElements = true;
      }
    }
    result.shareWith(list, hasOtherElements);
    return result;
  }

  public LocalTime single() {
    return Any_as_data_LocalTime.cast(getUntypedList().single());
  }

  public LocalTimeList slice(int start) {
    return this.slice(start, Integer.MAX_VALUE);
  }

  public LocalTimeList slice(int start, int endPlus1) {
    UntypedList src = getUntypedList();
    // The start and end are adjusted by the source first, so the new capacity reflects the
    // adjusted range.
    start = src.startRange(start);
    endPlus1 = src.endRange(endPlus1);
    LocalTimeList result = new LocalTimeList(endPlus1 - start);
    result.getUntypedList().addRange(src, start, endPlus1);
    return result;
  }

  public List<LocalTime> toGeneric() {
    return new GenericList<LocalTime>(this);
  }
}
