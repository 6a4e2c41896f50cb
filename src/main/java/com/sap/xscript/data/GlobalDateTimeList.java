package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class GlobalDateTimeList extends ListBase implements Iterable<GlobalDateTime> {
    public static final GlobalDateTimeList empty = new GlobalDateTimeList(0x80000000);
    public GlobalDateTimeList() {
        // Default initial capacity is 4.
        this(4);
    }
    public GlobalDateTimeList(final int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Adds an element to the List.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public void add(final GlobalDateTime item) {
        getUntypedList().add(item);
    }

    /**
     * Adds the elements of the List <paramref name="list"/> to this list.
     * @param list A <see cref="data.GlobalDateTimeList"/>. May be a null reference (Nothing in Visual Basic).
     */
    public void addAll(final GlobalDateTimeList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    public GlobalDateTimeList addThis(final GlobalDateTime item) {
        add(item);
        return this;
    }

    /**
     * Returns a copy of the list. Only the list itself is copied. Mutable elements are not copied.
     * @return A <see cref="data.GlobalDateTimeList"/>. Is not a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTimeList copy() {
        // Shallow copy. Elements are shared, which is harmless because GlobalDateTime instances
        // are never modified after create.
        return this.slice(0);
    }

    /**
     * Returns the first element of the List.
     * @return A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime first() {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().first());
    }
    /**
     * Wraps the elements and builds the typed list through share.
     */
    public static GlobalDateTimeList from(final List<GlobalDateTime> elements) {
        return share(new GenericList<>(elements).toAnyList());
    }

    /**
     * Returns the item at the given index.
     * @param index Assuming the valid range is [0, count)
     * @return A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime get(final int index) {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().get(index));
    }

    /**
     * Returns true if the given element is present in the List.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     * @return true if the element is present.
     */
    public boolean includes(final GlobalDateTime item) {
        return indexOf(item) != -1;
    }

    /**
     * Returns the index of the given element within the List, or -1 if the element is not present.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     * @return An <see cref="Int32"/>.
     */
    public int indexOf(final GlobalDateTime item) {
        return indexOf(item, 0);
    }

    /**
     * Returns the index of the given element within the List, starting at position <paramref name="start"/>, or -1 if the element is not present.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     * @param start The position to start searching from.
     * @return An <see cref="Int32"/>.
     */
    public int indexOf(final GlobalDateTime item, final int start) {
        return getUntypedList().indexOf(item, start);
    }

    /**
     * Inserts the elements of the List <paramref name="list"/> into this list at the given index.
     * @param index Assuming the valid range is [0, count)
     * @param list A <see cref="data.GlobalDateTimeList"/>. May be a null reference (Nothing in Visual Basic).
     */
    public void insertAll(final int index, final GlobalDateTimeList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an element into the List at the given index.
     * @param index Assuming the valid range is [0, count)
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public void insertAt(final int index, final GlobalDateTime item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Returns an iterator over the GlobalDateTimeList.
     * @return An iterator over the elements.
     */
    @Override
    public Iterator<GlobalDateTime> iterator() {
        // A fresh generic wrapper is built on each call.
        return toGeneric().iterator();
    }

    /**
     * Returns the last element of the List.
     * @return A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime last() {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().last());
    }

    /**
     * Returns the last index of the given element within the List, or -1 if the element is not present.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     * @return An <see cref="Int32"/>.
     */
    public int lastIndexOf(final GlobalDateTime item) {
        // Integer.MAX_VALUE as start, so the backward search covers the whole list.
        return lastIndexOf(item, 0x7fffffff);
    }

    /**
     * Returns the last index of the given element within the List, searching backwards and starting at index <paramref name="start"/>, or -1 if the element is not present.
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     * @param start Assuming the valid range is [0, 2147483647]
     * @return An <see cref="Int32"/>.
     */
    public int lastIndexOf(final GlobalDateTime item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    /**
     * Sets the item at the given index, replacing the element that was there previously.
     * @param index Assuming the valid range is [0, count)
     * @param item A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public void set(final int index, final GlobalDateTime item) {
        getUntypedList().set(index, item);
    }
    /**
     * Copies only elements that are GlobalDateTime instances. Any other element, null included, is
     * dropped and marks the result read-only. The result can therefore be shorter than the source.
     */
    public static GlobalDateTimeList share(final ListBase sharable) {
        UntypedList untypedList = sharable.getUntypedList();
        final int size = untypedList.length();
        GlobalDateTimeList list = new GlobalDateTimeList(size);
        boolean isReadOnly = false;
        for (int i = 0; i < size; ++i) {
            Object item = untypedList.get(i);
            if (item instanceof GlobalDateTime) {
                list.add((GlobalDateTime)item);
            }
            else {
                isReadOnly = true;
            }
        }
        // Records the source with the read-only flag computed above.
        list.shareWith(sharable, isReadOnly);
        return list;
    }

    /**
     * Returns the only element of the List. Fails if the List does not have exactly one element.
     * @return A <see cref="data.GlobalDateTime"/>. May be a null reference (Nothing in Visual Basic).
     */
    public GlobalDateTime single() {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().single());
    }
    /**
     * Integer.MAX_VALUE stands for "to the end of the list".
     */
    public GlobalDateTimeList slice(final int start) {
        return slice(start, 0x7fffffff);
    }
    public GlobalDateTimeList slice(final int start, final int endExcl) {
        UntypedList untypedList = getUntypedList();
        final int startIndex = untypedList.startRange(start);
        final int endIndex = untypedList.endRange(endExcl);
        // Capacity is set to the exact length of the range being copied.
        GlobalDateTimeList slice = new GlobalDateTimeList(endIndex - startIndex);
        slice.getUntypedList().addRange(untypedList, startIndex, endIndex);
        return slice;
    }
    public List<GlobalDateTime> toGeneric() {
        return new GenericList<GlobalDateTime>(this);
    }
}
