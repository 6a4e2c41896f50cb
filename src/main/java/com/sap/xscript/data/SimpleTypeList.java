/*
 * Holds SimpleType objects in ListBase's untyped list, storing them as they are and casting them
 * back through Any_as_data_SimpleType on each read. slice builds new lists, and copy builds on it.
 * share and from adopt an existing untyped list after checking each element's type. getComparer
 * supplies a name-based ordering for the elements.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class SimpleTypeList extends ListBase implements Iterable<SimpleType> {
  public SimpleTypeList() {
    this(4);
  }

  public SimpleTypeList(int capacity_) {
    super(capacity_);
  }

  public void add(SimpleType item_) {
    getUntypedList().add(item_);
  }

  public void addAll(SimpleTypeList list_) {
    getUntypedList().addAll(list_.getUntypedList());
  }

  public SimpleTypeList addThis(SimpleType item_) {
    add(item_);
    return this;
  }

  public SimpleTypeList copy() {
    return slice(0);
  }

  public SimpleType first() {
    return Any_as_data_SimpleType.cast(getUntypedList().first());
  }

  public static SimpleTypeList from(List<SimpleType> list_) {
    // The Java list is wrapped in a GenericList and turned into an untyped list, then passed
    // through share, so every element gets the same type check.
    return share(new GenericList<SimpleType>(list_).toAnyList());
  }

  public SimpleType get(int index_) {
    return Any_as_data_SimpleType.cast(getUntypedList().get(index_));
  }

  public Comparer getComparer() {
    // Always the same stateless comparer, which orders by getName, that is, by qualified name.
    return SimpleTypeList_SortByName.singleton;
  }

  public boolean includes(SimpleType item_) {
    return indexOf(item_) != -1;
  }

  public int indexOf(SimpleType item_) {
    return indexOf(item_, 0);
  }

  public int indexOf(SimpleType item_, int start_) {
    return getUntypedList().indexOf(item_, start_);
  }

  public void insertAll(int index_, SimpleTypeList list_) {
    getUntypedList().insertAll(index_, list_.getUntypedList());
  }

  public void insertAt(int index_, SimpleType item_) {
    getUntypedList().insertAt(index_, item_);
  }

  public Iterator<SimpleType> iterator() {
    return toGeneric().iterator();
  }

  public SimpleType last() {
    return Any_as_data_SimpleType.cast(getUntypedList().last());
  }

  public int lastIndexOf(SimpleType item_) {
    // Integer.MAX_VALUE as the start, the top of the int range, leaves it to
    // UntypedList.lastIndexOf to bound the search.
    return lastIndexOf(item_, Integer.MAX_VALUE);
  }

  public int lastIndexOf(SimpleType item_, int start_) {
    return getUntypedList().lastIndexOf(item_, start_);
  }

  public void set(int index_, SimpleType item_) {
    getUntypedList().set(index_, item_);
  }

  public static SimpleTypeList share(ListBase list_) {
    UntypedList untyped_ = list_.getUntypedList();

    int count_ = untyped_.length();
    SimpleTypeList typed_ = new SimpleTypeList(count_);
    boolean copyNeeded_ = false;

    for (int i_ = 0; i_ < count_; i_++) {
      Object item_ = untyped_.get(i_);
      // A null element fails instanceof; like an element of any other class, it is dropped from
      // typed_ and sets copyNeeded_.
      if (item_ instanceof SimpleType) {
        typed_.add((SimpleType) item_);
      } else {
        copyNeeded_ = true;
      }
    }

    // shareWith receives the original list together with the flag saying whether typed_ is missing
    // any of its elements.
    typed_.shareWith(list_, copyNeeded_);
    return typed_;
  }

  public SimpleType single() {
    return Any_as_data_SimpleType.cast(getUntypedList().single());
  }

  public SimpleTypeList slice(int start_) {
    return slice(start_, Integer.MAX_VALUE);
  }

  public SimpleTypeList slice(int start_, int end_) {
    UntypedList untyped_ = getUntypedList();
    int realStart_ = untyped_.startRange(start_);
    int realEnd_ = untyped_.endRange(end_);

    SimpleTypeList typed_ = new SimpleTypeList(realEnd_ - realStart_);
    typed_.getUntypedList().addRange(untyped_, realStart_, realEnd_);
    return typed_;
  }

  public List<SimpleType> toGeneric() {
    return new GenericList<SimpleType>(this);
  }

  public static final SimpleTypeList empty = new SimpleTypeList(Integer.MIN_VALUE);
}
