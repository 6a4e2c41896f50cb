/*
 * Typed list of DataSchema values layered over the untyped list kept by ListBase. Every accessor
 * forwards to getUntypedList() and casts what comes back through Any_as_data_DataSchema. share
 * builds a typed list from any ListBase and reports to shareWith whether the source held other
 * values. slice copies a clamped range into a new list, and copy is a slice from 0. Iteration goes
 * through a GenericList wrapper built by toGeneric.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataSchemaList extends ListBase implements Iterable<DataSchema> {
  /**
   * One static instance, created with the Integer.MIN_VALUE size marker rather than a real
   * capacity.
   */
  public final static DataSchemaList empty = new DataSchemaList(Integer.MIN_VALUE);  

  public DataSchemaList() {
    // The default capacity is 4 slots.
    this(4);
  }
  
  public DataSchemaList(int size) {
    super(size);
  }

  public void add(DataSchema value) {
    getUntypedList().add(value);
  }

  public void addAll(DataSchemaList value) {
    getUntypedList().addAll(value.getUntypedList());
  }

  public DataSchemaList addThis(DataSchema value) {
    add(value);
    return this;
  }

  public DataSchemaList copy() {
    // End defaults to Integer.MAX_VALUE, which endRange brings down to the length, so the new list
    // covers the whole source.
    return slice(0);
  }
  
  public DataSchema first() {
    return Any_as_data_DataSchema.cast(getUntypedList().first());
  }

  public static DataSchemaList from(List<DataSchema> list) {
    // Wraps the Java list and routes it through share, so values that are not DataSchema are left
    // out and mark a type mismatch.
    return share(new GenericList<DataSchema>(list).toAnyList());
  }

  public DataSchema get(int index) {
    return Any_as_data_DataSchema.cast(getUntypedList().get(index));
  }

  public boolean includes(DataSchema value) {
    // indexOf returns -1 when there is no match, which is the only false case here.
    return indexOf(value) != -1;
  }

  public int indexOf(DataSchema value) {
    return indexOf(value, 0);
  }

  public int indexOf(DataSchema value, int start) {
    return getUntypedList().indexOf(value, start);
  }

  public void insertAll(int index, DataSchemaList list) {
    getUntypedList().insertAll(index, list.getUntypedList());
  }

  public void insertAt(int index, DataSchema value) {
    getUntypedList().insertAt(index, value);
  }

  @Override
  public Iterator<DataSchema> iterator() {
    return toGeneric().iterator();
  }

  public DataSchema last() {
    return Any_as_data_DataSchema.cast(getUntypedList().last());
  }

  public int lastIndexOf(DataSchema value) {
    // A start of Integer.MAX_VALUE lets the backward search begin at the last element.
    return lastIndexOf(value, Integer.MAX_VALUE);
  }

  public int lastIndexOf(DataSchema value, int start) {
    return getUntypedList().lastIndexOf(value, start);
  }

  public void set(int index, DataSchema value) {
    getUntypedList().set(index, value);
  }

  public static DataSchemaList share(ListBase list) {
    UntypedList untypedList = list.getUntypedList();
    int length = untypedList.length();
    DataSchemaList result = new DataSchemaList(length);
    // Set once any source element fails the instanceof test. Such elements are skipped, so [a,
    // "x", b] yields a two-item result with the flag true.
    boolean typeMismatch = false;
    for (int i = 0; i < length; i++) {
      Object value = untypedList.get(i);
      if (value instanceof DataSchema) {
        result.add((DataSchema)value);
      } else {
        typeMismatch = true;
      }
    }
    // The filtered result and the mismatch flag go to shareWith together with the original list.
    result.shareWith(list, typeMismatch);
    return result;
  }

  public DataSchema single() {
    return Any_as_data_DataSchema.cast(getUntypedList().single());
  }

  public DataSchemaList slice(int start) {
    return slice(start, Integer.MAX_VALUE);
  }

  public DataSchemaList slice(int start, int end) {
    UntypedList src = getUntypedList();
    // Both bounds are normalized before they size the result, so end - start is the element count.
    // For a 5-item list, slice(2) becomes the range 2 to 5, which gives 3 slots.
    start = src.startRange(start);
    end = src.endRange(end);
    DataSchemaList result = new DataSchemaList(end - start);
    result.getUntypedList().addRange(src, start, end);
    return result;
  }

  public List<DataSchema> toGeneric() {
    // The wrapper is built over this list on each call, and iterator() depends on it.
    return new GenericList<DataSchema>(this);
  }
}
