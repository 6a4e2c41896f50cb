/*
 * A typed list of DataType items layered over the untyped list that ListBase holds. Each accessor
 * passes its work to getUntypedList() and casts what comes back through Any_as_data_DataType.
 * share builds a typed list from any ListBase, keeping only the items that are DataType instances,
 * and hands the source to shareWith. slice and copy instead copy a resolved range of items into a
 * new list. getComparer supplies the by-name comparer for sorting.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

public class DataTypeList extends ListBase implements Iterable<DataType> {
    public DataTypeList() {
        // The no-argument form passes 4 on to the ListBase constructor through the int
        // constructor.
        this(4);
    }
    public DataTypeList(final int dummy) {
        super(dummy);
    }
    public void add(final DataType item) {
        getUntypedList().add(item);
    }
    public void addAll(final DataTypeList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    public DataTypeList addThis(final DataType item) {
        add(item);
        return this;
    }
    public DataTypeList copy() {
        // slice(0) reaches slice(0, Integer.MAX_VALUE), so the untyped list's range resolution
        // decides how much is copied.
        return slice(0);
    }
    public DataType first() {
        return Any_as_data_DataType.cast(getUntypedList().first());
    }
    public static DataTypeList from(final java.util.List<DataType> list) {
        return share(new GenericList<DataType>(list).toAnyList());
    }
    public DataType get(final int index) {
        return Any_as_data_DataType.cast(getUntypedList().get(index));
    }
    @Override
    public Comparer getComparer() {
        return DataTypeList_SortByName.singleton;
    }
    DataType getNullable(final int index) {
        // A null slot is returned as null directly instead of being passed to the cast.
        final Object item = getUntypedList().get(index);
        if (item == null) {
            return null;
        }
        return Any_as_data_DataType.cast(item);
    }
    public boolean includes(final DataType item) {
        // indexOf returns -1 when there is no match, so any other result means the item is
        // present.
        return indexOf(item) != -1;
    }
    public int indexOf(final DataType item) {
        return indexOf(item, 0);
    }
    public int indexOf(final DataType item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    public void insertAll(final int index, final DataTypeList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    public void insertAt(final int index, final DataType item) {
        getUntypedList().insertAt(index, item);
    }
    @Override
    public java.util.Iterator<DataType> iterator() {
        return toGeneric().iterator();
    }
    public DataType last() {
        return Any_as_data_DataType.cast(getUntypedList().last());
    }
    public int lastIndexOf(final DataType item) {
        // The search starts from Integer.MAX_VALUE, and the untyped list's lastIndexOf resolves
        // that start.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    public int lastIndexOf(final DataType item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    public void set(final int index, final DataType item) {
        getUntypedList().set(index, item);
    }
    public static DataTypeList share(final ListBase list) {
        final UntypedList imp_list = list.getUntypedList();
        final int imp_count = imp_list.length();
        final DataTypeList res_list = new DataTypeList(imp_count);
        // copied turns true once any source item is skipped; a source of [A, "x", B], where A and
        // B are DataType, gives a two-item list with copied true.
        boolean copied = false;
        for (int ix = 0; ix < imp_count; ix++) {
            final Object item = imp_list.get(ix);
            if (item instanceof DataType) {
                res_list.add((DataType)item);
            } else {
                copied = true;
            }
        }
        res_list.shareWith(list, copied);
        return res_list;
    }
    public DataType single() {
        return Any_as_data_DataType.cast(getUntypedList().single());
    }
    public DataTypeList slice(final int start) {
        return slice(start, Integer.MAX_VALUE);
    }
    public DataTypeList slice(final int start, final int end) {
        final UntypedList imp_list = getUntypedList();
        final int imp_start = imp_list.startRange(start);
        final int imp_end = imp_list.endRange(end);
        // Capacity is the resolved range length, for example 3 when start and end resolve to 1 and
        // 4.
        final DataTypeList result = new DataTypeList(imp_end - imp_start);
        result.getUntypedList().addRange(imp_list, imp_start, imp_end);
        return result;
    }
    public java.util.List<DataType> toGeneric() {
        return new GenericList<DataType>(this);
    }
    /**
     * The shared empty list is built by passing Integer.MIN_VALUE, the same value that DataTypeMap
     * uses to choose an empty backing map.
     */
    public static final DataTypeList empty = new DataTypeList(Integer.MIN_VALUE);
}
