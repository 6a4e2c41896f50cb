/*
 * A list of DataValue items in the same shape as DataValueList, but without the list-level type,
 * links, count or reference flag. Each read goes through Any_asNullable_data_DataValue instead of
 * the strict cast. share decides which items to keep with Any_isNullable_data_DataValue.check
 * rather than instanceof. DataValueList.withNulls reaches this class through share.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

public class DataValueListWithNulls extends ListBase implements Iterable<DataValue> {
    public DataValueListWithNulls() {
        // The default constructor passes 4 on to the int constructor and from there to ListBase.
        this(4);
    }
    public DataValueListWithNulls(final int dummy) {
        super(dummy);
    }
    public void add(final DataValue item) {
        getUntypedList().add(item);
    }
    public void addAll(final DataValueListWithNulls list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    public DataValueListWithNulls addThis(final DataValue item) {
        add(item);
        return this;
    }
    public DataValueListWithNulls copy() {
        return slice(0);
    }
    public DataValue first() {
        // first, get, last and single all use the nullable cast on the untyped result.
        return Any_asNullable_data_DataValue.cast(getUntypedList().first());
    }
    public static DataValueListWithNulls from(final java.util.List<DataValue> list) {
        // The java.util.List is wrapped in a GenericList and then filtered through share.
        return share(new GenericList<DataValue>(list).toAnyList());
    }
    public DataValue get(final int index) {
        return Any_asNullable_data_DataValue.cast(getUntypedList().get(index));
    }
    public boolean includes(final DataValue item) {
        // An index of -1 from indexOf means the item was not found.
        return indexOf(item) != -1;
    }
    public int indexOf(final DataValue item) {
        return indexOf(item, 0);
    }
    public int indexOf(final DataValue item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    public void insertAll(final int index, final DataValueListWithNulls list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    public void insertAt(final int index, final DataValue item) {
        getUntypedList().insertAt(index, item);
    }
    @Override
    public java.util.Iterator<DataValue> iterator() {
        // Iteration goes through a GenericList wrapper over this list.
        return toGeneric().iterator();
    }
    public DataValue last() {
        return Any_asNullable_data_DataValue.cast(getUntypedList().last());
    }
    public int lastIndexOf(final DataValue item) {
        // Integer.MAX_VALUE is passed as the start for the untyped list to resolve.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    public int lastIndexOf(final DataValue item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    public void set(final int index, final DataValue item) {
        getUntypedList().set(index, item);
    }
    public static DataValueListWithNulls share(final ListBase list) {
        final UntypedList imp_list = list.getUntypedList();
        final int imp_count = imp_list.length();
        final DataValueListWithNulls res_list = new DataValueListWithNulls(imp_count);
        // copied records whether any source item failed the check and was left out.
        boolean copied = false;
        for (int ix = 0; ix < imp_count; ix++) {
            final Object item = imp_list.get(ix);
            // Items that pass the nullable check are cast and kept; every other item only sets
            // copied.
            if (Any_isNullable_data_DataValue.check(item)) {
                res_list.add((DataValue)item);
            } else {
                copied = true;
            }
        }
        // The source list and the skip flag are passed to shareWith.
        res_list.shareWith(list, copied);
        return res_list;
    }
    public DataValue single() {
        return Any_asNullable_data_DataValue.cast(getUntypedList().single());
    }
    public DataValueListWithNulls slice(final int start) {
        return slice(start, Integer.MAX_VALUE);
    }
    public DataValueListWithNulls slice(final int start, final int end) {
        final UntypedList imp_list = getUntypedList();
        final int imp_start = imp_list.startRange(start);
        final int imp_end = imp_list.endRange(end);
        // Capacity is the resolved range length, for example 4 when start and end resolve to 0 and
        // 4.
        final DataValueListWithNulls result = new DataValueListWithNulls(imp_end - imp_start);
        result.getUntypedList().addRange(imp_list, imp_start, imp_end);
        return result;
    }
    public java.util.List<DataValue> toGeneric() {
        return new GenericList<DataValue>(this);
    }
    /**
     * The shared empty instance is constructed with Integer.MIN_VALUE.
     */
    public static final DataValueListWithNulls empty = new DataValueListWithNulls(Integer.MIN_VALUE);
}
