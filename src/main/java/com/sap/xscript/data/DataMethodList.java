/*
 * Keeps an ordered list of DataMethod items on ListBase's untyped storage, and
 * Any_as_data_DataMethod casts each element back on read. Most methods forward to the UntypedList
 * from getUntypedList(). copy, from and iterator build new lists through slice, share and
 * GenericList. getComparer supplies ordering by name.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataMethodList extends ListBase implements Iterable<DataMethod> {

    /**
     * One static instance for all callers, built with capacity Integer.MIN_VALUE rather than a
     * real size; DataMethodMap uses that same value to choose an empty backing map.
     */
    public static final DataMethodList empty = new DataMethodList(Integer.MIN_VALUE);

    public DataMethodList() {
        this(4);
    }

    public DataMethodList(int capacity) {
        super(capacity);
    }

    public void add(DataMethod item) {
        getUntypedList().add(item);
    }

    public void addAll(DataMethodList list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    public DataMethodList addThis(DataMethod item) {
        add(item);
        return this;
    }

    public DataMethodList copy() {
        return slice(0);
    }

    public DataMethod first() {
        return Any_as_data_DataMethod.cast(getUntypedList().first());
    }

    public static DataMethodList from(List<DataMethod> list) {
        // The java.util.List is wrapped in a GenericList and turned into an untyped list, then
        // passed through share, so only elements that are DataMethod instances reach the result.
        return share(new GenericList<DataMethod>(list).toAnyList());
    }

    public DataMethod get(int index) {
        return Any_as_data_DataMethod.cast(getUntypedList().get(index));
    }

    public boolean includes(DataMethod item) {
        return indexOf(item) != -1;
    }

    public int indexOf(DataMethod item) {
        return indexOf(item, 0);
    }

    public int indexOf(DataMethod item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, DataMethodList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, DataMethod item) {
        getUntypedList().insertAt(index, item);
    }

    public Iterator<DataMethod> iterator() {
        // Each call builds a fresh GenericList view of this list and iterates that view.
        return toGeneric().iterator();
    }

    public DataMethod last() {
        return Any_as_data_DataMethod.cast(getUntypedList().last());
    }

    public int lastIndexOf(DataMethod item) {
        // Integer.MAX_VALUE, the largest possible position, is passed as start; the UntypedList
        // decides where the backward search really begins.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(DataMethod item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(int index, DataMethod item) {
        getUntypedList().set(index, item);
    }

    /**
     * Elements of the source that are DataMethod instances are copied in order into a new list.
     * hasOther records whether any element was not one, and both the source and that flag go to
     * shareWith. Example: a source holding [m1, "x", m2] gives [m1, m2] with hasOther true.
     */
    static public DataMethodList share(ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        DataMethodList result = new DataMethodList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof DataMethod) {
                result.add((DataMethod) element);
            }
            else {
                hasOther = true;
            }
        }
        result.shareWith(list, hasOther);
        return result;
    }

    public DataMethod single() {
        return Any_as_data_DataMethod.cast(getUntypedList().single());
    }

    public DataMethodList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    public DataMethodList slice(int start, int end) {
        UntypedList untypedList = getUntypedList();
        int startRange = untypedList.startRange(start);
        int endRange = untypedList.endRange(end);
        // The new list's capacity is the size of the normalized range, endRange minus startRange,
        // which addRange then fills.
        DataMethodList list = new DataMethodList(endRange - startRange);
        list.getUntypedList().addRange(untypedList, startRange, endRange);
        return list;
    }

    @Override
    public Comparer getComparer() {
        // Sorting with this comparer orders elements by getName() through
        // StringFunction.compareTo.
        return DataMethodList_SortByName.singleton;
    }

    public List<DataMethod> toGeneric() {
        return new GenericList<DataMethod>(this);
    }
}
