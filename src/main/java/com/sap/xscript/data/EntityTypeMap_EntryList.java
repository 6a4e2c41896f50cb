/*
 * Wraps the untyped list kept by ListBase as a list of EntityTypeMap_Entry items. Writes go
 * straight to the untyped list, and reads pass each stored object through
 * Any_as_data_EntityTypeMap_Entry.cast. share builds a typed list from any ListBase, keeping only
 * matching entries. slice copies a range into a new list, and copy is a slice from 0. Iteration
 * runs over a GenericList built around this list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityTypeMap_EntryList extends ListBase implements Iterable<EntityTypeMap_Entry> {

    public EntityTypeMap_EntryList() {
        // A list made without a capacity starts with room for 4 entries.
        this(4);
    }

    public EntityTypeMap_EntryList(final int capacity) {
        super(capacity);
    }

    public void add(final EntityTypeMap_Entry item) {
        getUntypedList().add(item);
    }

    public void addAll(final EntityTypeMap_EntryList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    public EntityTypeMap_EntryList addThis(final EntityTypeMap_Entry item) {
        add(item);
        return this;
    }

    public EntityTypeMap_EntryList copy() {
        // The end bound here is slice's Integer.MAX_VALUE default, so endRange sets the real end
        // and the result is a new list holding the same entry objects.
        return slice(0);
    }

    public EntityTypeMap_Entry first() {
        return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().first());
    }

    public static EntityTypeMap_EntryList from(List<EntityTypeMap_Entry> list) {
        // The Java list is wrapped in a GenericList and converted to an any-list, then share
        // filters it into a typed list.
        return share(new GenericList<>(list).toAnyList());
    }

    public EntityTypeMap_Entry get(final int index) {
        return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(final EntityTypeMap_Entry item) {
        // The search starts at index 0, and -1 from indexOf means no match.
        return indexOf(item) != -1;
    }

    public int indexOf(final EntityTypeMap_Entry item) {
        return indexOf(item, 0);
    }

    public int indexOf(final EntityTypeMap_Entry item, final int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final EntityTypeMap_EntryList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final EntityTypeMap_Entry item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Each call builds a new GenericList over this list and returns its iterator.
     */
    @Override public Iterator<EntityTypeMap_Entry> iterator() { return toGeneric().iterator(); }

    public EntityTypeMap_Entry last() {
        return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(final EntityTypeMap_Entry item) {
        // Integer.MAX_VALUE as the start makes the backward search begin from the end of the list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(final EntityTypeMap_Entry item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final EntityTypeMap_Entry item) {
        getUntypedList().set(index, item);
    }

    public static EntityTypeMap_EntryList share(final ListBase list) {
        // Only elements that are EntityTypeMap_Entry instances are copied. Any other object is
        // skipped and recorded in hasOther; for example, [entry, "x", entry] gives a 2-entry
        // result with hasOther true.
        final UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        // The source length is used as the capacity, an upper bound on the entries that will be
        // added.
        final EntityTypeMap_EntryList result = new EntityTypeMap_EntryList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++) {
            final Object object = untypedList.get(i);
            if (object instanceof EntityTypeMap_Entry) {
                result.add((EntityTypeMap_Entry) object);
            } else {
                hasOther = true;
            }
        }
        // shareWith receives both the source list and the hasOther flag.
        result.shareWith(list, hasOther);
        return result;
    }

    public EntityTypeMap_Entry single() {
        return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().single());
    }

    public EntityTypeMap_EntryList slice(final int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    public EntityTypeMap_EntryList slice(final int start, final int end) {
        final UntypedList untypedList = getUntypedList();
        // startRange and endRange turn the requested bounds into positions within this list. The
        // new list's capacity is their difference, and addRange copies that span.
        final int startRange = untypedList.startRange(start);
        final int endRange = untypedList.endRange(end);
        final EntityTypeMap_EntryList list = new EntityTypeMap_EntryList(endRange - startRange);
        list.getUntypedList().addRange(untypedList, startRange, endRange);
        return list;
    }

    public List<EntityTypeMap_Entry> toGeneric() {
        return new GenericList<>(this);
    }

    ///
    /// Static list instances
    ///

    public static final EntityTypeMap_EntryList empty = new EntityTypeMap_EntryList(Integer.MIN_VALUE);

}
