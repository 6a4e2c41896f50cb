/*
 * Typed list of DataSchemaMap_Entry objects, such as the one DataSchemaMap.entries returns, built
 * over ListBase's untyped list. Each method delegates to getUntypedList(), and reads cast back
 * through Any_as_data_DataSchemaMap_Entry. share copies only the matching elements and passes a
 * type-mismatch flag to shareWith. slice and copy clamp the range before copying, and iteration
 * uses a GenericList view.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataSchemaMap_EntryList extends ListBase implements Iterable<DataSchemaMap_Entry> {
  /**
   * Static shared instance made with the Integer.MIN_VALUE size marker instead of a capacity.
   */
  public final static DataSchemaMap_EntryList empty = new DataSchemaMap_EntryList(Integer.MIN_VALUE);  

  public DataSchemaMap_EntryList() {
    // Starts with room for 4 entries.
    this(4);
  }
  
  public DataSchemaMap_EntryList(int size) {
    super(size);
  }

  public void add(DataSchemaMap_Entry value) {
    getUntypedList().add(value);
  }

  public void addAll(DataSchemaMap_EntryList value) {
    getUntypedList().addAll(value.getUntypedList());
  }

  public DataSchemaMap_EntryList addThis(DataSchemaMap_Entry value) {
    add(value);
    return this;
  }

  public DataSchemaMap_EntryList copy() {
    // Slicing from 0 with the Integer.MAX_VALUE end default gives a new list over every element.
    return slice(0);
  }
  
  public DataSchemaMap_Entry first() {
    return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().first());
  }

  public static DataSchemaMap_EntryList from(List<DataSchemaMap_Entry> list) {
    // The Java list is wrapped, turned into an any-list and filtered by share.
    return share(new GenericList<DataSchemaMap_Entry>(list).toAnyList());
  }

  public DataSchemaMap_Entry get(int index) {
    return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().get(index));
  }

  public boolean includes(DataSchemaMap_Entry value) {
    // Tests the -1 not-found result of indexOf(value, 0).
    return indexOf(value) != -1;
  }

  public int indexOf(DataSchemaMap_Entry value) {
    return indexOf(value, 0);
  }

  public int indexOf(DataSchemaMap_Entry value, int start) {
    return getUntypedList().indexOf(value, start);
  }

  public void insertAll(int index, DataSchemaMap_EntryList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, DataSchemaMap_Entry value) {
    getUntypedList().insertAt(index, value);
  }

  @Override
  public Iterator<DataSchemaMap_Entry> iterator() {
    return toGeneric().iterator();
  }

  public DataSchemaMap_Entry last() {
    return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().last());
  }

  public int lastIndexOf(DataSchemaMap_Entry value) {
    // Integer.MAX_VALUE as start means the backward search covers the whole list.
    return lastIndexOf(value, Integer.MAX_VALUE);
  }

  public int lastIndexOf(DataSchemaMap_Entry value, int start) {
    return getUntypedList().lastIndexOf(value, start);
  }

  public void set(int index, DataSchemaMap_Entry value) {
    getUntypedList().set(index, value);
  }

  public static DataSchemaMap_EntryList share(ListBase list) {
    UntypedList untypedList = list.getUntypedList();
    int length = untypedList.length();
    DataSchemaMap_EntryList result = new DataSchemaMap_EntryList(length);
    // Turns true if any source item is not a DataSchemaMap_Entry. Those items are dropped, so a
    // 3-item source with one stray value gives a 2-item result.
    boolean typeMismatch = false;
    for (int i = 0; i < length; i++) {
      Object value = untypedList.get(i);
      if (value instanceof DataSchemaMap_Entry) {
        result.add((DataSchemaMap_Entry)value);
      } else {
        typeMismatch = true;
      }
    }
    // The source list and the flag go to shareWith after the typed copy is filled.
    result.shareWith(list, typeMismatch);
    return result;
  }

  public DataSchemaMap_Entry single() {
    return Any_as_data_DataSchemaMap_Entry.cast(getUntypedList().single());
  }

  public DataSchemaMap_EntryList slice(int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  public DataSchemaMap_EntryList slice(int start, int end) {
    UntypedList src = getUntypedList();
    // startRange and endRange normalize the bounds first, so end - start is a valid count. With 4
    // items, slice(1) copies indexes 1 to 3 into a list sized 3.
    start = src.startRange(start);
    end = src.endRange(end);
    DataSchemaMap_EntryList result = new DataSchemaMap_EntryList(end - start);
    result.getUntypedList().addRange(src, start, end);
    return result;
  }

  public List<DataSchemaMap_Entry> toGeneric() {
    // A new GenericList view is made on each call, and iterator() goes through it.
    return new GenericList<DataSchemaMap_Entry>(this);
  }
}
