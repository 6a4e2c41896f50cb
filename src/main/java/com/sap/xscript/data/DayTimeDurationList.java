/*
 * Typed list of DayTimeDuration values held in the untyped storage inherited from ListBase.
 * Accessors cast elements back through Any_as_data_DayTimeDuration, and mutators forward to the
 * untyped list. share and from build a typed list over an existing list, slice and copy build
 * separate lists, and toGeneric and iterator expose the contents as a Java List.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DayTimeDurationList extends ListBase implements Iterable<DayTimeDuration> {
  
  public static final DayTimeDurationList empty = new DayTimeDurationList(Integer.MIN_VALUE);
  
  public DayTimeDurationList() {
    this(4);
  }
  
  public DayTimeDurationList(final int iparam_capacity) {
    super(iparam_capacity);
  }
  
  public void add(final DayTimeDuration item) {
    getUntypedList().add(item);
  }
  
  public void addAll(final DayTimeDurationList list) {
    getUntypedList().addAll(list.getUntypedList());
  }
  
  public DayTimeDurationList addThis(final DayTimeDuration item) {
    add(item);
    return this;
  }
  
  public DayTimeDurationList copy() {
    // Slicing from 0 to Integer.MAX_VALUE copies the elements into a new list with its own
    // storage.
    return slice(0);
  }
  
  public DayTimeDuration first() {
    return Any_as_data_DayTimeDuration.cast(getUntypedList().first());
  }
  
  public static DayTimeDurationList from(final List<DayTimeDuration> list) {
    // Wraps the Java list, converts it to an untyped list and hands it to share, so the result is
    // tied to that list the way share ties it.
    return DayTimeDurationList.share(new GenericList<DayTimeDuration>(list).toAnyList());
  }
  
  public DayTimeDuration get(final int iparam_index) {
    return Any_as_data_DayTimeDuration.cast(getUntypedList().get(iparam_index));
  }
  
  public boolean includes(final DayTimeDuration item) {
    return indexOf(item) != -1;
  }
  
  public int indexOf(final DayTimeDuration item) {
    return indexOf(item, 0);
  }
  
  public int indexOf(final DayTimeDuration item, final int iparam_fromIndex) {
    return getUntypedList().indexOf(item, iparam_fromIndex);
  }
  
  public void insertAll(final int iparam_atIndex, final DayTimeDurationList list) {
    getUntypedList().insertAll(iparam_atIndex, list.getUntypedList());
  }
  
  public void insertAt(final int iparam_atIndex, final DayTimeDuration item) {
    getUntypedList().insertAt(iparam_atIndex, item);
  }
  
  public Iterator<DayTimeDuration> iterator() {
    // Builds a fresh GenericList view through toGeneric on each call.
    return toGeneric().iterator();
  }
  
  public DayTimeDuration last() {
    return Any_as_data_DayTimeDuration.cast(getUntypedList().last());
  }
  
  public int lastIndexOf(final DayTimeDuration item) {
    return lastIndexOf(item, Integer.MAX_VALUE);
  }
  
  public int lastIndexOf(final DayTimeDuration item, final int iparam_fromIndex) {
    return getUntypedList().lastIndexOf(item, iparam_fromIndex);
  }
  
  public void set(final int iparam_index, final DayTimeDuration item) {
    getUntypedList().set(iparam_index, item);
  }
  
  public static DayTimeDurationList share(final ListBase list) {
    // Fills a new typed list with each element that is a DayTimeDuration. Any other element, null
    // included since instanceof fails for null, sets foreign instead, and shareWith then links the
    // result to the source list with that flag.
    UntypedList underlying = list.getUntypedList();
    int length = underlying.length();
    DayTimeDurationList result = new DayTimeDurationList(length);
    boolean foreign = false;
    for (int i = 0;i < length;i++) {
      Object item = underlying.get(i);
      if (item instanceof DayTimeDuration) {
        result.add((DayTimeDuration)item);
      }
      else {
        foreign = true;
      }
    }
    result.shareWith(list, foreign);
    return result;
  }
  
  public DayTimeDuration single() {
    return Any_as_data_DayTimeDuration.cast(getUntypedList().single());
  }
  
  public DayTimeDurationList slice(final int iparam_from) {
    return slice(iparam_from, Integer.MAX_VALUE);
  }
  
  public DayTimeDurationList slice(final int iparam_from, final int iparam_to) {
    UntypedList underlying = getUntypedList();
    // startRange and endRange turn the requested bounds into positions, and end - start sizes the
    // new list to exactly the copied range.
    int start = underlying.startRange(iparam_from);
    int end = underlying.endRange(iparam_to);
    DayTimeDurationList result = new DayTimeDurationList(end - start);
    result.getUntypedList().addRange(underlying, start, end);
    return result;
  }
  
  // Interop with Java
  public List<DayTimeDuration> toGeneric() {
    return new GenericList<DayTimeDuration>(this);
  }
}
