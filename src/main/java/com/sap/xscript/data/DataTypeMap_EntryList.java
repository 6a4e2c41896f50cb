/*
 * A typed list of DataTypeMap_Entry items built on the untyped list of ListBase. Reads such as
 * get, first, last and single cast the untyped result through Any_as_data_DataTypeMap_Entry.
 * Writes pass the item straight to the untyped list. share wraps any ListBase, keeping only
 * DataTypeMap_Entry instances and passing the source to shareWith. slice and copy copy a range of
 * items into a new list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

public class DataTypeMap_EntryList extends ListBase implements Iterable<DataTypeMap_Entry> {
    public DataTypeMap_EntryList() {
        // The default constructor passes 4 to the int constructor, which forwards it to ListBase.
        this(4);
    }
    public DataTypeMap_EntryList(final int dummy) {
        super(dummy);
    }
    public void add(final DataTypeMap_Entry item) {
        getUntypedList().add(item);
    }
    public void addAll(final DataTypeMap_EntryList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    public DataTypeMap_EntryList addThis(final DataTypeMap_Entry item) {
        // add returns nothing, so addThis returns this to allow chained calls.
        add(item);
        return this;
    }
    public DataTypeMap_EntryList copy() {
        // copy is slice(0), which becomes slice(0, Integer.MAX_VALUE) and is resolved by the
        // untyped list.
        return slice(0);
    }
    public DataTypeMap_Entry first() {
        return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().first());
    }
    public static DataTypeMap_EntryList from(final java.util.List<DataTypeMap_Entry> list) {
        // The java.util.List is wrapped in a GenericList and turned into an untyped list, so the
        // items reach the result through share.
        return share(new GenericList<DataTypeMap_Entry>(list).toAnyList());
    }
    public DataTypeMap_Entry get(final int index) {
        return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().get(index));
    }
    public boolean includes(final DataTypeMap_Entry item) {
        // A result of -1 from indexOf means not found; any other index counts as included.
        return indexOf(item) != -1;
    }
    public int indexOf(final DataTypeMap_Entry item) {
        return indexOf(item, 0);
    }
    public int indexOf(final DataTypeMap_Entry item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    public void insertAll(final int index, final DataTypeMap_EntryList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    public void insertAt(final int index, final DataTypeMap_Entry item) {
        getUntypedList().insertAt(index, item);
    }
    @Override
    public java.util.Iterator<DataTypeMap_Entry> iterator() {
        // Iteration goes through a GenericList wrapper over this list.
        return toGeneric().iterator();
    }
    public DataTypeMap_Entry last() {
        return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().last());
    }
    public int lastIndexOf(final DataTypeMap_Entry item) {
        // Integer.MAX_VALUE is passed as the start, and the untyped list's lastIndexOf interprets
        // it.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    public int lastIndexOf(final DataTypeMap_Entry item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    public void set(final int index, final DataTypeMap_Entry item) {
        getUntypedList().set(index, item);
    }
    public static DataTypeMap_EntryList share(final ListBase list) {
        final UntypedList imp_list = list.getUntypedList();
        final int imp_count = imp_list.length();
        final DataTypeMap_EntryList res_list = new DataTypeMap_EntryList(imp_count);
        // copied records whether any source item was left out; [entry, null, entry] yields two
        // entries with copied true, because null fails instanceof.
        boolean copied = false;
        for (int ix = 0; ix < imp_count; ix++) {
            final Object item = imp_list.get(ix);
            if (item instanceof DataTypeMap_Entry) {
                res_list.add((DataTypeMap_Entry)item);
            } else {
                copied = true;
            }
        }
        // The source list and the skip flag go to shareWith, which settles how the result relates
        // to the source.
        res_list.shareWith(list, copied);
        return res_list;
    }
    public DataTypeMap_Entry single() {
        return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().single());
    }
    public DataTypeMap_EntryList slice(final int start) {
        return slice(start, Integer.MAX_VALUE);
    }
    public DataTypeMap_EntryList slice(final int start, final int end) {
        final UntypedList imp_list = getUntypedList();
        final int imp_start = imp_list.startRange(start);
        final int imp_end = imp_list.endRange(end);
        // Capacity equals imp_end minus imp_start, for example 2 when the range resolves to 3 and
        // 5.
        final DataTypeMap_EntryList result = new DataTypeMap_EntryList(imp_end - imp_start);
        result.getUntypedList().addRange(imp_list, imp_start, imp_end);
        return result;
    }
    public java.util.List<DataTypeMap_Entry> toGeneric() {
        return new GenericList<DataTypeMap_Entry>(this);
    }
    /**
     * The shared empty list is built with Integer.MIN_VALUE as its constructor argument.
     */
    public static final DataTypeMap_EntryList empty = new DataTypeMap_EntryList(Integer.MIN_VALUE);
}
