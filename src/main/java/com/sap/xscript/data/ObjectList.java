/*
 * Keeps an ordered list of arbitrary objects in ListBase's untyped list, and every read passes
 * through AnyAsObject.cast. Its values list is what ObjectMap.values fills. Copies come from
 * slice, which copy uses. share copies another ListBase, and from adapts a java.util.List through
 * GenericList before handing it to share.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.AnyAsObject;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class ObjectList extends ListBase implements Iterable<Object> {
  /**
   * Shared instance built with Integer.MIN_VALUE as capacity, which goes unchanged to ListBase.
   */
  public final static ObjectList empty = new ObjectList(Integer.MIN_VALUE);
  public ObjectList() { this(4); }
  public ObjectList(final int capacity) { super(capacity); }
  public void add(final Object item) { this.getUntypedList().add(item); }
  public void addAll(final ObjectList list) { getUntypedList().addAll(list.getUntypedList()); }
  public ObjectList addThis(final Object item) { this.add(item); return this; }
  public ObjectList copy() { return slice(0); }
  public Object first() { return AnyAsObject.cast(this.getUntypedList().first()); }
  public Object get(final int index) { return AnyAsObject.cast(this.getUntypedList().get(index)); }
  public boolean includes(final Object item) { return (this.indexOf(item) != -1); }
  public int indexOf(final Object item) { return this.indexOf(item, 0); }
  public int indexOf(final Object item, final int start) { return this.getUntypedList().indexOf(item, start); }
  public void insertAll(final int index, final ObjectList list) { this.getUntypedList().insertAll(index, list.getUntypedList()); }
  public void insertAt(final int index, final Object item) { this.getUntypedList().insertAt(index, item); }
  public Iterator<Object> iterator() { return this.toGeneric().iterator(); }
  public Object last() { return AnyAsObject.cast(this.getUntypedList().last()); }
  /**
   * Integer.MAX_VALUE as the start matches the open end that slice(start) passes.
   */
  public int lastIndexOf(final Object item) { return lastIndexOf(item, Integer.MAX_VALUE); }
  public int lastIndexOf(final Object item, final int start) { return this.getUntypedList().lastIndexOf(item, start); }
  public void set(final int index, final Object item) { this.getUntypedList().set(index, item); }
  /**
   * Because instanceof Object is false only for null, this copies every non-null element in order
   * and drops nulls. The flag given to shareWith is therefore true only when the source held at
   * least one null.
   */
  public static ObjectList share(final ListBase list) {
    final UntypedList untypedList = list.getUntypedList();
    final int n = untypedList.length();
    final ObjectList copy = new ObjectList(n);
    boolean canBeDirectlyShared = false;
    for (int index = 0; index < n; index++) {
      final Object obj = untypedList.get(index);
      if (obj instanceof Object) {
        copy.add(obj);
      } else {
        canBeDirectlyShared = true;
      }
    }
    copy.shareWith(list, canBeDirectlyShared);
    return copy;
  }
  public Object single() { return AnyAsObject.cast(this.getUntypedList().single()); }
  public ObjectList slice(final int start) { return slice(start, Integer.MAX_VALUE); }
  /**
   * The bounds are normalised by startRange and endRange before copying. The new list is sized e -
   * s, so with s = 1 and e = 4 it receives three elements from addRange.
   */
  public ObjectList slice(final int start, final int end) {
    final UntypedList untypedList = this.getUntypedList();
    final int s = untypedList.startRange(start);
    final int e = untypedList.endRange(end);
    final ObjectList copy = new ObjectList(e - s);
    copy.getUntypedList().addRange(untypedList, s, e);
    return copy;
  }
  public List<Object> toGeneric() { return new GenericList<>(this); }
  /**
   * Wraps the java.util.List with GenericList and toAnyList so that share can copy it, dropping
   * any null entries.
   */
  public static ObjectList from(final List<Object> list) { return ObjectList.share(new GenericList<>(list).toAnyList()); }
}
