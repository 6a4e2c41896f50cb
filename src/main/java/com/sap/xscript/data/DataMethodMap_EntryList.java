/*
 * Keeps an ordered list of DataMethodMap_Entry items on ListBase's untyped storage, with
 * Any_as_data_DataMethodMap_Entry casting elements back on read. Most methods forward to the
 * UntypedList from getUntypedList(). copy, from and iterator build new lists through slice, share
 * and GenericList. Unlike DataMethodList, it does not override getComparer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataMethodMap_EntryList extends ListBase implements Iterable<DataMethodMap_Entry> {

    /**
     * One static instance for all callers, built with capacity Integer.MIN_VALUE rather than a
     * real size.
     */
    public static final DataMethodMap_EntryList empty = new DataMethodMap_EntryList(Integer.MIN_VALUE);

    public DataMethodMap_EntryList() {
        // The default starting capacity is 4.
        this(4);
    }

    public DataMethodMap_EntryList(int capacity) {
        super(capacity);
    }

    public void add(DataMethodMap_Entry item) {
        getUntypedList().add(item);
    }

    public void addAll(DataMethodMap_EntryList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    public DataMethodMap_EntryList addThis(DataMethodMap_Entry item) {
        add(item);
        return this;
    }

    public DataMethodMap_EntryList copy() {
        return slice(0);
    }

    public DataMethodMap_Entry first() {
        return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().first());
    }

    public static DataMethodMap_EntryList from(List<DataMethodMap_Entry> list) {
        // Wraps the java.util.List in a GenericList and converts it to an untyped list. share then
        // keeps only the elements that are DataMethodMap_Entry instances.
        return share(new GenericList<DataMethodMap_Entry>(list).toAnyList());
    }

    public DataMethodMap_Entry get(int index) {
        return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(DataMethodMap_Entry item) {
        // indexOf gives -1 when the item is not found from position 0, so only that value means
        // absent.
        return indexOf(item) != -1;
    }

    public int indexOf(DataMethodMap_Entry item) {
        return indexOf(item, 0);
    }

    public int indexOf(DataMethodMap_Entry item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, DataMethodMap_EntryList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, DataMethodMap_Entry item) {
        getUntypedList().insertAt(index, item);
    }

    public Iterator<DataMethodMap_Entry> iterator() {
        // A new GenericList view is built on every call, and iteration runs over that view.
        return toGeneric().iterator();
    }

    public DataMethodMap_Entry last() {
        return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(DataMethodMap_Entry item) {
        // Passes Integer.MAX_VALUE, the largest possible position, as start; where the backward
        // search really begins is left to the UntypedList.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(DataMethodMap_Entry item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(int index, DataMethodMap_Entry item) {
        getUntypedList().set(index, item);
    }

    /**
     * Copies each source element that is a DataMethodMap_Entry, in order, into a new list, and
     * sets hasOther if any element is of another type. The source and that flag then go to
     * shareWith. Example: a source of [e1, 42, e2] gives [e1, e2] with hasOther true.
     */
    static public DataMethodMap_EntryList share(ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        DataMethodMap_EntryList result = new DataMethodMap_EntryList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof DataMethodMap_Entry) {
                result.add((DataMethodMap_Entry) element);
            }
            else {
                hasOther = true;
            }
        }
        result.shareWith(list, hasOther);
        return result;
    }

    public DataMethodMap_Entry single() {
        return Any_as_data_DataMethodMap_Entry.cast(getUntypedList().single());
    }

    public DataMethodMap_EntryList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    public DataMethodMap_EntryList slice(int start, int end) {
        UntypedList untypedList = getUntypedList();
        int startRange = untypedList.startRange(start);
        int endRange = untypedList.endRange(end);
        // Capacity equals the normalized range size, endRange minus startRange, which is exactly
        // what addRange copies in.
        DataMethodMap_EntryList list = new DataMethodMap_EntryList(endRange - startRange);
        list.getUntypedList().addRange(untypedList, startRange, endRange);
        return list;
    }

    public List<DataMethodMap_Entry> toGeneric() {
        return new GenericList<DataMethodMap_Entry>(this);
    }
}
