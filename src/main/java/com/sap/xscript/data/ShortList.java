/*
 * Keeps 16-bit shorts in ListBase's untyped list. Each short is boxed into a ShortValue on the way
 * in and read back through ShortValue.unwrap, so get, first, last and single throw a CastException
 * if the untyped list holds anything else. slice builds a new list and copies a range into it, and
 * copy builds on slice. share and from build a typed list around an existing untyped one.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class ShortList extends ListBase implements Iterable<Short> {
  public ShortList() {
    this(4);
  }

  public ShortList(int capacity_) {
    super(capacity_);
  }

  public void add(short item_) {
    // ShortValue.of always creates a new box, so adding the same short twice stores two distinct
    // objects.
    getUntypedList().add(ShortValue.of(item_));
  }

  public void addAll(ShortList list_) {
    getUntypedList().addAll(list_.getUntypedList());
  }

  public ShortList addThis(short item_) {
    add(item_);
    return this;
  }

  public ShortList copy() {
    return slice(0);
  }

  public short first() {
    return ShortValue.unwrap(getUntypedList().first());
  }

  public static ShortList from(List<Short> list_) {
    return share(new GenericList.OfShort(list_).toAnyList());
  }

  public short get(int index_) {
    return ShortValue.unwrap(getUntypedList().get(index_));
  }

  public boolean includes(short item_) {
    return indexOf(item_) != -1;
  }

  public int indexOf(short item_) {
    return indexOf(item_, 0);
  }

  public int indexOf(short item_, int start_) {
    // The search key is a fresh box, never a stored instance; ShortValue.equals compares the
    // wrapped shorts rather than identities.
    return getUntypedList().indexOf(ShortValue.of(item_), start_);
  }

  public void insertAll(int index_, ShortList list_) {
    getUntypedList().insertAll(index_, list_.getUntypedList());
  }

  public void insertAt(int index_, short item_) {
    getUntypedList().insertAt(index_, ShortValue.of(item_));
  }

  public Iterator<Short> iterator() {
    return toGeneric().iterator();
  }

  public short last() {
    return ShortValue.unwrap(getUntypedList().last());
  }

  public int lastIndexOf(short item_) {
    return lastIndexOf(item_, Integer.MAX_VALUE);
  }

  public int lastIndexOf(short item_, int start_) {
    return getUntypedList().lastIndexOf(ShortValue.of(item_), start_);
  }

  public void set(int index_, short item_) {
    getUntypedList().set(index_, ShortValue.of(item_));
  }

  public static ShortList share(ListBase list_) {
    UntypedList untyped_ = list_.getUntypedList();

    int count_ = untyped_.length();
    ShortList typed_ = new ShortList(count_);
    boolean copyNeeded_ = false;

    // An element that is not a ShortValue, null included since instanceof is false for null, is
    // left out of typed_ and only sets copyNeeded_. For example, [ShortValue 1, "x"] gives typed_
    // holding 1 with copyNeeded_ true.
    for (int i_ = 0; i_ < count_; i_++) {
      Object item_ = untyped_.get(i_);
      if (item_ instanceof ShortValue) {
        typed_.add(ShortValue.unwrap(item_));
      } else {
        copyNeeded_ = true;
      }
    }

    typed_.shareWith(list_, copyNeeded_);
    return typed_;
  }

  public short single() {
    return ShortValue.unwrap(getUntypedList().single());
  }

  public ShortList slice(int start_) {
    return slice(start_, Integer.MAX_VALUE);
  }

  public ShortList slice(int start_, int end_) {
    UntypedList untyped_ = getUntypedList();
    int realStart_ = untyped_.startRange(start_);
    int realEnd_ = untyped_.endRange(end_);

    // The capacity is exactly the size of the copied range: if startRange gives 2 and endRange
    // gives 5, the new list is sized 3.
    ShortList typed_ = new ShortList(realEnd_ - realStart_);
    typed_.getUntypedList().addRange(untyped_, realStart_, realEnd_);
    return typed_;
  }

  public List<Short> toGeneric() {
    return new GenericList.OfShort(this);
  }

  public static final ShortList empty = new ShortList(Integer.MIN_VALUE);
}
