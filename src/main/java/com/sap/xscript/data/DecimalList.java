/*
 * Typed list of BigDecimal values kept in ListBase's untyped storage as DecimalValue wrappers.
 * Every write wraps with DecimalValue.of, and every read unwraps with DecimalValue.unwrap, which
 * throws CastException for an element that is not a DecimalValue. share and from adopt an existing
 * list, slice and copy make new ones, and toGeneric gives a Java List view.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class DecimalList extends ListBase implements Iterable<BigDecimal> {
  
  public static final DecimalList empty = new DecimalList(Integer.MIN_VALUE);
  
  public DecimalList() {
    this(4);
  }
  
  public DecimalList(final int iparam_capacity) {
    super(iparam_capacity);
  }
  
  public void add(final BigDecimal item) {
    // Wrapping keeps every stored element a DecimalValue, which the unwrapping reads and share
    // depend on.
    getUntypedList().add(DecimalValue.of(item));
  }
  
  public void addAll(final DecimalList list) {
    getUntypedList().addAll(list.getUntypedList());
  }
  
  public DecimalList addThis(final BigDecimal item) {
    add(item);
    return this;
  }
  
  public DecimalList copy() {
    return slice(0);
  }
  
  public BigDecimal first() {
    return DecimalValue.unwrap(getUntypedList().first());
  }
  
  public static DecimalList from(final List<BigDecimal> list) {
    // GenericList.OfDecimal adapts the Java list before share adopts it.
    return DecimalList.share(new GenericList.OfDecimal(list).toAnyList());
  }
  
  public BigDecimal get(final int iparam_index) {
    return DecimalValue.unwrap(getUntypedList().get(iparam_index));
  }
  
  public boolean includes(final BigDecimal item) {
    return indexOf(item) != -1;
  }
  
  public int indexOf(final BigDecimal item) {
    return indexOf(item, 0);
  }
  
  public int indexOf(final BigDecimal item, final int iparam_fromIndex) {
    // The item is wrapped before the search, so it is matched against the stored DecimalValue
    // wrappers rather than as a bare BigDecimal.
    return getUntypedList().indexOf(DecimalValue.of(item), iparam_fromIndex);
  }
  
  public void insertAll(final int iparam_atIndex, final DecimalList list) {
    getUntypedList().insertAll(iparam_atIndex, list.getUntypedList());
  }
  
  public void insertAt(final int iparam_atIndex, final BigDecimal item) {
    getUntypedList().insertAt(iparam_atIndex, DecimalValue.of(item));
  }
  
  public Iterator<BigDecimal> iterator() {
    return toGeneric().iterator();
  }
  
  public BigDecimal last() {
    return DecimalValue.unwrap(getUntypedList().last());
  }
  
  public int lastIndexOf(final BigDecimal item) {
    return lastIndexOf(item, Integer.MAX_VALUE);
  }
  
  public int lastIndexOf(final BigDecimal item, final int iparam_fromIndex) {
    return getUntypedList().lastIndexOf(DecimalValue.of(item), iparam_fromIndex);
  }
  
  public void set(final int iparam_index, final BigDecimal item) {
    getUntypedList().set(iparam_index, DecimalValue.of(item));
  }
  
  public static DecimalList share(final ListBase list) {
    // Copies only DecimalValue elements, unwrapping and rewrapping each through add. A null or any
    // other element sets foreign instead, and shareWith links the result to the source with that
    // flag.
    UntypedList underlying = list.getUntypedList();
    int length = underlying.length();
    DecimalList result = new DecimalList(length);
    boolean foreign = false;
    for (int i = 0;i < length;i++) {
      Object item = underlying.get(i);
      if (item instanceof DecimalValue) {
        result.add(DecimalValue.unwrap(item));
      }
      else {
        foreign = true;
      }
    }
    result.shareWith(list, foreign);
    return result;
  }
  
  public BigDecimal single() {
    return DecimalValue.unwrap(getUntypedList().single());
  }
  
  public DecimalList slice(final int iparam_from) {
    return slice(iparam_from, Integer.MAX_VALUE);
  }
  
  public DecimalList slice(final int iparam_from, final int iparam_to) {
    UntypedList underlying = getUntypedList();
    // startRange and endRange turn the bounds into positions, and end - start sizes the new list
    // to the copied range.
    int start = underlying.startRange(iparam_from);
    int end = underlying.endRange(iparam_to);
    DecimalList result = new DecimalList(end - start);
    result.getUntypedList().addRange(underlying, start, end);
    return result;
  }
  
  // Interop with Java
  public List<BigDecimal> toGeneric() {
    return new GenericList.OfDecimal(this);
  }
}
