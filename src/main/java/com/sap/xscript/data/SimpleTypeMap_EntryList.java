/*
 * Lists SimpleTypeMap_Entry objects on top of ListBase's untyped list; SimpleTypeMap.entries fills
 * one in the map's iteration order. Items are stored directly and cast back through
 * Any_as_data_SimpleTypeMap_Entry on every read. slice is the copying path, and copy takes
 * everything from index 0. share and from wrap an existing untyped list after a per-element type
 * check.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class SimpleTypeMap_EntryList extends ListBase implements Iterable<SimpleTypeMap_Entry> {
  public SimpleTypeMap_EntryList() {
    this(4);
  }

  public SimpleTypeMap_EntryList(int capacity_) {
    super(capacity_);
  }

  public void add(SimpleTypeMap_Entry item_) {
    getUntypedList().add(item_);
  }

  public void addAll(SimpleTypeMap_EntryList list_) {
    getUntypedList().addAll(list_.getUntypedList());
  }

  public SimpleTypeMap_EntryList addThis(SimpleTypeMap_Entry item_) {
    // Returns this, so adds can be chained.
    add(item_);
    return this;
  }

  public SimpleTypeMap_EntryList copy() {
    return slice(0);
  }

  public SimpleTypeMap_Entry first() {
    return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().first());
  }

  public static SimpleTypeMap_EntryList from(List<SimpleTypeMap_Entry> list_) {
    return share(new GenericList<SimpleTypeMap_Entry>(list_).toAnyList());
  }

  public SimpleTypeMap_Entry get(int index_) {
    return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().get(index_));
  }

  public boolean includes(SimpleTypeMap_Entry item_) {
    // Relies on indexOf returning -1 when the entry is absent.
    return indexOf(item_) != -1;
  }

  public int indexOf(SimpleTypeMap_Entry item_) {
    return indexOf(item_, 0);
  }

  public int indexOf(SimpleTypeMap_Entry item_, int start_) {
    // Matching is decided by UntypedList.indexOf. SimpleTypeMap_Entry declares no equals of its
    // own, so under Object.equals two entries with the same key and value still differ.
    return getUntypedList().indexOf(item_, start_);
  }

  public void insertAll(int index_, SimpleTypeMap_EntryList list_) {
    getUntypedList().insertAll(index_, list_.getUntypedList());
  }

  public void insertAt(int index_, SimpleTypeMap_Entry item_) {
    getUntypedList().insertAt(index_, item_);
  }

  public Iterator<SimpleTypeMap_Entry> iterator() {
    return toGeneric().iterator();
  }

  public SimpleTypeMap_Entry last() {
    return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().last());
  }

  public int lastIndexOf(SimpleTypeMap_Entry item_) {
    return lastIndexOf(item_, Integer.MAX_VALUE);
  }

  public int lastIndexOf(SimpleTypeMap_Entry item_, int start_) {
    return getUntypedList().lastIndexOf(item_, start_);
  }

  public void set(int index_, SimpleTypeMap_Entry item_) {
    getUntypedList().set(index_, item_);
  }

  public static SimpleTypeMap_EntryList share(ListBase list_) {
    UntypedList untyped_ = list_.getUntypedList();

    int count_ = untyped_.length();
    SimpleTypeMap_EntryList typed_ = new SimpleTypeMap_EntryList(count_);
    boolean copyNeeded_ = false;

    for (int i_ = 0; i_ < count_; i_++) {
      Object item_ = untyped_.get(i_);
      if (item_ instanceof SimpleTypeMap_Entry) {
        // An item is kept only if it is a SimpleTypeMap_Entry; null or any other object sets
        // copyNeeded_ instead. For example, [entry, null] yields one kept entry with the flag
        // true.
        typed_.add((SimpleTypeMap_Entry) item_);
      } else {
        copyNeeded_ = true;
      }
    }

    typed_.shareWith(list_, copyNeeded_);
    return typed_;
  }

  public SimpleTypeMap_Entry single() {
    return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().single());
  }

  public SimpleTypeMap_EntryList slice(int start_) {
    return slice(start_, Integer.MAX_VALUE);
  }

  public SimpleTypeMap_EntryList slice(int start_, int end_) {
    UntypedList untyped_ = getUntypedList();
    int realStart_ = untyped_.startRange(start_);
    int realEnd_ = untyped_.endRange(end_);

    // realEnd_ - realStart_ sizes the copy to exactly the bounds that startRange and endRange
    // return, so slice(1) on a list whose bounds come back as 1 and 4 allocates room for 3.
    SimpleTypeMap_EntryList typed_ = new SimpleTypeMap_EntryList(realEnd_ - realStart_);
    typed_.getUntypedList().addRange(untyped_, realStart_, realEnd_);
    return typed_;
  }

  public List<SimpleTypeMap_Entry> toGeneric() {
    return new GenericList<SimpleTypeMap_Entry>(this);
  }

  public static final SimpleTypeMap_EntryList empty = new SimpleTypeMap_EntryList(Integer.MIN_VALUE);
}
