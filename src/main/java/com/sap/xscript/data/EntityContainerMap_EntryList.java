/*
 * A list of EntityContainerMap_Entry objects kept in the untyped list that ListBase holds, in the
 * form EntityContainerMap.entries returns. Items are stored without wrapping, and every read
 * passes through Any_as_data_EntityContainerMap_Entry.cast. share builds a typed list from any
 * ListBase, keeps only entry elements and flags the others as mixed. slice copies a normalised
 * range into a new list, copy is slice from 0, and iteration goes through a GenericList wrapper.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityContainerMap_EntryList extends ListBase implements Iterable<EntityContainerMap_Entry> {
  /**
   * The shared empty instance is built with Integer.MIN_VALUE as its capacity, a value no other
   * constructor here passes.
   */
  public static final EntityContainerMap_EntryList empty = new EntityContainerMap_EntryList(Integer.MIN_VALUE);

  /**
   * The default capacity is 4, while EntityContainerMap.entries instead passes the map's size.
   */
  public EntityContainerMap_EntryList() { this(4); }

  public EntityContainerMap_EntryList(final int capacity) { super(capacity); }

  public void add(final EntityContainerMap_Entry item) { getUntypedList().add(item); }

  public void addAll(final EntityContainerMap_EntryList list) { getUntypedList().addAll(list.getUntypedList()); }

  public EntityContainerMap_EntryList addThis(final EntityContainerMap_Entry item) { add(item); return this; }

  public EntityContainerMap_EntryList copy() { return slice(0); }

  /**
   * Reads take the raw element from the untyped list and cast it, so a foreign object in the list
   * surfaces here rather than when it was stored.
   */
  public EntityContainerMap_Entry first() { return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().first()); }

  public static EntityContainerMap_EntryList from(final List<EntityContainerMap_Entry> list) { return share(new GenericList<EntityContainerMap_Entry>(list).toAnyList()); }

  public EntityContainerMap_Entry get(final int index) { return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().get(index)); }

  public boolean includes(final EntityContainerMap_Entry item) { return indexOf(item) != -1; }

  public int indexOf(final EntityContainerMap_Entry item) { return indexOf(item, 0); }

  /**
   * The entry object itself is searched for, with no wrapping; -1 means not found, which is what
   * includes tests for.
   */
  public int indexOf(final EntityContainerMap_Entry item, final int start) { return getUntypedList().indexOf(item, start); }

  public void insertAll(final int index, final EntityContainerMap_EntryList list) { getUntypedList().insertAll(index, list.getUntypedList()); }

  public void insertAt(final int index, final EntityContainerMap_Entry item) { getUntypedList().insertAt(index, item); }

  @Override
  public Iterator<EntityContainerMap_Entry> iterator() { return toGeneric().iterator(); }

  public EntityContainerMap_Entry last() { return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().last()); }

  /**
   * Integer.MAX_VALUE is the largest possible start, so the backward search starts at the list's
   * end.
   */
  public int lastIndexOf(final EntityContainerMap_Entry item) { return lastIndexOf(item, Integer.MAX_VALUE); }

  public int lastIndexOf(final EntityContainerMap_Entry item, final int start) { return getUntypedList().lastIndexOf(item, start); }

  public void set(final int index, final EntityContainerMap_Entry item) { getUntypedList().set(index, item); }

  /**
   * Elements are copied one by one; for a source holding an entry, a number and a second entry,
   * the result holds the two entries and mixed is true, and both the source and that flag go to
   * shareWith.
   */
  public static EntityContainerMap_EntryList share(final ListBase list) {
    UntypedList typed = list.getUntypedList();
    int length = typed.length();
    EntityContainerMap_EntryList result = new EntityContainerMap_EntryList(length);
    boolean mixed = false;
    for (int index = 0; index < length; ++index) {
      Object o = typed.get(index);
      if (o instanceof EntityContainerMap_Entry) {
        result.add((EntityContainerMap_Entry)o);
      } else {
        mixed = true;
      }
    }
    result.shareWith(list, mixed);
    return result;
  }

  public EntityContainerMap_Entry single() { return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().single()); }

  public EntityContainerMap_EntryList slice(final int start) { return slice(start, Integer.MAX_VALUE); }

  /**
   * Both bounds go through the untyped list's startRange and endRange before use, and the new list
   * is sized to their difference; the one-argument overload passes Integer.MAX_VALUE as end.
   */
  public EntityContainerMap_EntryList slice(final int start, final int end) {
    UntypedList list = getUntypedList();
    int first = list.startRange(start);
    int last = list.endRange(end);
    EntityContainerMap_EntryList result = new EntityContainerMap_EntryList(last - first);
    result.getUntypedList().addRange(list, first, last);
    return result;
  }

  /**
   * The iterator comes from this generic wrapper over the list.
   */
  public List<EntityContainerMap_Entry> toGeneric() { return new GenericList<EntityContainerMap_Entry>(this); }
}
