/*
 * A typed list of DataValue items that also carries list-level data: a DataType (by default a list
 * of unknown), next and read links, an optional total count and a reference flag. get, first, last
 * and single use the strict Any_as_data_DataValue cast. getNullable uses
 * Any_asNullable_data_DataValue. share keeps only DataValue instances from a source list.
 * shareNullable and withNulls hand work to Share_withNullable_DataValueList and
 * DataValueListWithNulls. The list's type, links, count and flag are not carried over by slice or
 * copy.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

public class DataValueList extends ListBase implements Iterable<DataValue> {
    public DataValueList(final int dummy) {
        super(dummy);
    }
    public DataValueList() {
        // The default constructor passes 4 to the int constructor, which forwards it to ListBase.
        this(4);
    }
    public void add(final DataValue item) {
        getUntypedList().add(item);
    }
    public void addAll(final DataValueList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    /**
     * addNullable stores the item exactly as add does; it differs only by returning this.
     */
    public DataValueList addNullable(final DataValue item) {
        getUntypedList().add(item);
        return this;
    }
    public DataValueList addThis(final DataValue item) {
        add(item);
        return this;
    }
    public static DataValueList castRequired(final DataValue value) {
        // Casts a DataValue that is expected to be a list through Any_as_data_DataValueList.
        return Any_as_data_DataValueList.cast(value);
    }
    public DataValueList copy() {
        return slice(0);
    }
    public static boolean equal(final DataValueList left, final DataValueList right) {
        // When either side is null, the result is true only if both are null.
        if ((left == null) || (right == null)) {
            return (left == null) == (right == null);
        }
        final int count = left.length();
        // Lists of different length are unequal, and no items are compared.
        if (count != right.length()) {
            return false;
        }
        for (int ix = 0; ix < count; ix++) {
            // Items are read with getNullable so that null slots reach DataEquality rather than
            // the strict cast.
            final DataValue litem = left.getNullable(ix);
            final DataValue ritem = right.getNullable(ix);
            if (!DataEquality.singleton.equal(litem, ritem)) {
                return false;
            }
        }
        return true;
    }
    public DataValue first() {
        return Any_as_data_DataValue.cast(getUntypedList().first());
    }
    public static DataValueList from(final java.util.List<DataValue> list) {
        return share(new GenericList<DataValue>(list).toAnyList());
    }
    public static DataValueList fromNullable(final java.util.List<DataValue> list) {
        // Unlike from, this path goes through shareNullable.
        return shareNullable(new GenericList<DataValue>(list).toAnyList());
    }
    public DataValue get(final int index) {
        return Any_as_data_DataValue.cast(getUntypedList().get(index));
    }
    public DataType getDataType() {
        return _my_type;
    }
    public String getNextLink() {
        return _nextLink_;
    }
    public DataValue getNullable(final int index) {
        // Null slots are read through the nullable cast, while get uses the strict cast.
        return Any_asNullable_data_DataValue.cast(getUntypedList().get(index));
    }
    public String getReadLink() {
        return _readLink_;
    }
    public Long getTotalCount() {
        return _totalCount_;
    }
    public boolean includes(final DataValue item) {
        return indexOf(item) != -1;
    }
    public int indexOf(final DataValue item) {
        return indexOf(item, 0);
    }
    public int indexOf(final DataValue item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    public void insertAll(final int index, final DataValueList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    public void insertAt(final int index, final DataValue item) {
        getUntypedList().insertAt(index, item);
    }
    public boolean isReference() {
        return _isReference_;
    }
    @Override
    public java.util.Iterator<DataValue> iterator() {
        return toGeneric().iterator();
    }
    public DataValue last() {
        return Any_as_data_DataValue.cast(getUntypedList().last());
    }
    public int lastIndexOf(final DataValue item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    public int lastIndexOf(final DataValue item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    public void set(final int index, final DataValue item) {
        getUntypedList().set(index, item);
    }
    public void setNextLink(final String p) {
        _nextLink_ = p;
    }
    public void setNullable(final int index, final DataValue item) {
        // The same untyped set as set; the nullable name marks that null items are expected here.
        getUntypedList().set(index, item);
    }
    public void setReadLink(final String p) {
        _readLink_ = p;
    }
    public void setReference(final boolean p) {
        _isReference_ = p;
    }
    public void setTotalCount(final Long p) {
        _totalCount_ = p;
    }
    public static DataValueList share(final ListBase list) {
        final UntypedList imp_list = list.getUntypedList();
        final int imp_count = imp_list.length();
        final DataValueList res_list = new DataValueList(imp_count);
        // copied becomes true when a source item is skipped; because null is never an instanceof
        // match, a source of [v1, null] gives a one-item list with copied true.
        boolean copied = false;
        for (int ix = 0; ix < imp_count; ix++) {
            final Object item = imp_list.get(ix);
            if (item instanceof DataValue) {
                res_list.add((DataValue)item);
            } else {
                copied = true;
            }
        }
        // The source and the skip flag go to shareWith.
        res_list.shareWith(list, copied);
        return res_list;
    }
    public static DataValueList shareNullable(final ListBase list) {
        return Share_withNullable_DataValueList.call(list);
    }
    public DataValue single() {
        return Any_as_data_DataValue.cast(getUntypedList().single());
    }
    public DataValueList slice(final int start) {
        return slice(start, Integer.MAX_VALUE);
    }
    public DataValueList slice(final int start, final int end) {
        final UntypedList imp_list = getUntypedList();
        final int imp_start = imp_list.startRange(start);
        final int imp_end = imp_list.endRange(end);
        // The new list starts with the default type and no links, count or reference flag; only
        // the items in the range are copied.
        final DataValueList result = new DataValueList(imp_end - imp_start);
        result.getUntypedList().addRange(imp_list, imp_start, imp_end);
        return result;
    }
    public java.util.List<DataValue> toGeneric() {
        return new GenericList<DataValue>(this);
    }
    public DataValueList withItemType(final DataType itemType) {
        // The given item type is wrapped with DataType.listOf and replaces the type of this list,
        // which is then returned.
        _my_type = DataType.listOf(itemType);
        return this;
    }
    public DataValueListWithNulls withNulls() {
        // DataValueListWithNulls.share builds a nullable-typed list from this list's items.
        return DataValueListWithNulls.share(this);
    }
    public DataValueList withType(final DataType p) {
        // Changes this list in place and returns it; cloneMutable relies on this to carry a source
        // list's type onto its copy.
        _my_type = p;
        return this;
    }
    public static final DataValueList empty = new DataValueList(Integer.MIN_VALUE);
    /**
     * The default type, a list of DataType.unknown, is shared by every DataValueList whose type is
     * never set.
     */
    private static final DataType TYPE = DataType.listOf(DataType.unknown);

    private DataType _my_type = TYPE;

    private String _nextLink_;

    private String _readLink_;

    /**
     * Null until setTotalCount is called, so a missing count is told apart from zero.
     */
    private Long _totalCount_;

    private boolean _isReference_ = false;

}
