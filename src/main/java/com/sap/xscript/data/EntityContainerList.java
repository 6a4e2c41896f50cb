/*
 * A list of EntityContainer objects kept in the untyped list that ListBase holds. Items are stored
 * as they are, without wrapping, and every read passes through Any_as_data_EntityContainer.cast.
 * share builds a typed list from any ListBase, keeps only EntityContainer elements and flags the
 * others as mixed. slice copies a normalised range into a new list, copy is slice from 0, and
 * iteration goes through a GenericList wrapper.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityContainerList extends ListBase implements Iterable<EntityContainer> {
  /**
   * The shared empty instance is built with Integer.MIN_VALUE as its capacity, a value no other
   * constructor here passes.
   */
  public static final EntityContainerList empty = new EntityContainerList(Integer.MIN_VALUE);

  public EntityContainerList() { this(4); }

  public EntityContainerList(final int capacity) { super(capacity); }

  public void add(final EntityContainer item) { getUntypedList().add(item); }

  public void addAll(final EntityContainerList list) { getUntypedList().addAll(list.getUntypedList()); }

  public EntityContainerList addThis(final EntityContainer item) { add(item); return this; }

  public EntityContainerList copy() { return slice(0); }

  /**
   * Reads take the raw element from the untyped list and cast it, so a foreign object in the list
   * surfaces here rather than when it was stored.
   */
  public EntityContainer first() { return Any_as_data_EntityContainer.cast(getUntypedList().first()); }

  public static EntityContainerList from(final List<EntityContainer> list) { return share(new GenericList<EntityContainer>(list).toAnyList()); }

  public EntityContainer get(final int index) { return Any_as_data_EntityContainer.cast(getUntypedList().get(index)); }

  public boolean includes(final EntityContainer item) { return indexOf(item) != -1; }

  public int indexOf(final EntityContainer item) { return indexOf(item, 0); }

  /**
   * The item itself is searched for, with no wrapping; -1 means not found, which is what includes
   * tests for.
   */
  public int indexOf(final EntityContainer item, final int start) { return getUntypedList().indexOf(item, start); }

  public void insertAll(final int index, final EntityContainerList list) { getUntypedList().insertAll(index, list.getUntypedList()); }

  public void insertAt(final int index, final EntityContainer item) { getUntypedList().insertAt(index, item); }

  @Override
  public Iterator<EntityContainer> iterator() { return toGeneric().iterator(); }

  public EntityContainer last() { return Any_as_data_EntityContainer.cast(getUntypedList().last()); }

  /**
   * Integer.MAX_VALUE is the largest possible start, so the backward search starts at the list's
   * end.
   */
  public int lastIndexOf(final EntityContainer item) { return lastIndexOf(item, Integer.MAX_VALUE); }

  public int lastIndexOf(final EntityContainer item, final int start) { return getUntypedList().lastIndexOf(item, start); }

  public void set(final int index, final EntityContainer item) { getUntypedList().set(index, item); }

  /**
   * Elements are copied one by one; for a source holding a container, a string and a second
   * container, the result holds the two containers and mixed is true, and both the source and that
   * flag go to shareWith.
   */
  public static EntityContainerList share(final ListBase list) {
    UntypedList typed = list.getUntypedList();
    int length = typed.length();
    EntityContainerList result = new EntityContainerList(length);
    boolean mixed = false;
    for (int index = 0; index < length; ++index) {
      Object o = typed.get(index);
      if (o instanceof EntityContainer) {
        result.add((EntityContainer)o);
      } else {
        mixed = true;
      }
    }
    result.shareWith(list, mixed);
    return result;
  }

  public EntityContainer single() { return Any_as_data_EntityContainer.cast(getUntypedList().single()); }

  public EntityContainerList slice(final int start) { return slice(start, Integer.MAX_VALUE); }

  /**
   * Both bounds go through the untyped list's startRange and endRange before use, and the new list
   * is sized to their difference; the one-argument overload passes Integer.MAX_VALUE as end.
   */
  public EntityContainerList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int first = list.startRange(start);
    int last = list.endRange(end);
    EntityContainerList result = new EntityContainerList(last - first);
    result.getUntypedList().addRange(list, first, last);
    return result;
  }

  /**
   * The iterator comes from this generic wrapper over the list.
   */
  public List<EntityContainer> toGeneric() { return new GenericList<EntityContainer>(this); }
}
