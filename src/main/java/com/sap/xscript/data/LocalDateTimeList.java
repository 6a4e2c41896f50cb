/*
 * Typed list of LocalDateTime values built on the untyped list that ListBase holds. Every
 * operation delegates to getUntypedList(), and reads are cast back through
 * Any_as_data_LocalDateTime. New lists come from the constructors, from copy and slice (which copy
 * a range into a fresh list), or from share and from (which build a list out of another list's
 * contents and link it to that source through shareWith). Iteration and toGeneric both go through
 * a GenericList wrapper over this list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class LocalDateTimeList extends ListBase implements Iterable<LocalDateTime> {
  /**
   * Shared constant built with a capacity of Integer.MIN_VALUE; ListBase decides how that capacity
   * is handled.
   */
  public static final /*constant*/ LocalDateTimeList empty = new LocalDateTimeList(Integer.MIN_VALUE);

  public LocalDateTimeList() {
    this(4);
  }

  public LocalDateTimeList(int capacity) {
    super(capacity);
  }

  public void add(LocalDateTime item) {
    getUntypedList().add(item);
  }

  public void addAll(LocalDateTimeList list) {
    getUntypedList().addAll(list.getUntypedList());
  }

  public LocalDateTimeList addThis(LocalDateTime item) {
    this.add(item);
    return this;
  }

  public LocalDateTimeList copy() {
    // Copies the whole list, because slice(0) passes Integer.MAX_VALUE as the end, which the
    // source then bounds.
    return this.slice(0); 
  }

  public LocalDateTime first() {
    return Any_as_data_LocalDateTime.cast(getUntypedList().first());
  }

  public static LocalDateTimeList from(List<LocalDateTime> list) {
    return share(new GenericList<LocalDateTime>(list).toAnyList());
  }

  public LocalDateTime get(int index) {
    return Any_as_data_LocalDateTime.cast(getUntypedList().get(index));
  }

  public boolean includes(LocalDateTime item) {
    // indexOf signals "not found" with -1, so any other index means the item is present.
    return this.indexOf(item) != -1;
  }

  public int indexOf(LocalDateTime item) {
    return this.indexOf(item, 0);
  }

  public int indexOf(LocalDateTime item, int start) {
    return getUntypedList().indexOf(item, start);
  }

  public void insertAll(int index, LocalDateTimeList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, LocalDateTime item) {
    getUntypedList().insertAt(index, item);
  }

  public Iterator<LocalDateTime> iterator() {
    return this.toGeneric().iterator();
  }

  public LocalDateTime last() {
    return Any_as_data_LocalDateTime.cast(getUntypedList().last());
  }

  public int lastIndexOf(LocalDateTime item) {
    // Starts from Integer.MAX_VALUE, the largest possible index, and leaves it to the untyped list
    // to search backward from there.
    return this.lastIndexOf(item, Integer.MAX_VALUE);
  }

  public int lastIndexOf(LocalDateTime item, int start) {
    return getUntypedList().lastIndexOf(item, start);
  }

  public void set(int index, LocalDateTime item) {
    getUntypedList().set(index, item);
  }

  public static LocalDateTimeList share(ListBase list) {
    UntypedList untypedList = list.getUntypedList();
    int count = untypedList.length();
    LocalDateTimeList result = new LocalDateTimeList(count);
    boolean hasOtherElements = false;
    // Only LocalDateTime elements are copied into the result. Anything else is dropped and only
    // recorded in hasOtherElements, which shareWith receives together with the source list.
    for (int i = 0; i < count; i++) {
      Object _obj = untypedList.get(i);
      if (_obj instanceof LocalDateTime) {
        result.add((LocalDateTime) _obj);
      } else {
        hasOtherElements = true;
      }
    }
    result.shareWith(list, hasOtherElements);
    return result;
  }

  public LocalDateTime single() {
    return Any_as_data_LocalDateTime.cast(getUntypedList().single());
  }

  public LocalDateTimeList slice(int start) {
    return this.slice(start, Integer.MAX_VALUE);
  }

  public LocalDateTimeList slice(int start, int endPlus1) {
    UntypedList src = getUntypedList();
    // The bounds are adjusted by the source before the result is sized, so the capacity endPlus1 -
    // start uses the adjusted values.
    start = src.startRange(start);
    endPlus1 = src.endRange(endPlus1);
    LocalDateTimeList result = new LocalDateTimeList(endPlus1 - start);
    result.getUntypedList().addRange(src, start, endPlus1);
    return result;
  }

  public List<LocalDateTime> toGeneric() {
    return new GenericList<LocalDateTime>(this);
  }
}
