package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of objects of type 'ErrorResponse'.
 */
 public class ErrorResponseList
 extends ListBase
 implements Iterable<ErrorResponse>
{
    /**
     * Constructor.
     */
    public ErrorResponseList() {
        // The default capacity is 4; it only reserves space.
        this(4);
    }
    
    /**
     * Constructor.
     * @param capacity Initial capacity of the list.
     */
    public ErrorResponseList(final int capacity) {
        super(capacity);
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     */
    public void add(final ErrorResponse item) {
        getUntypedList().add(item);
    }
    
    /**
     * Add all items of a given list to the list.
     * @param list List of items which are added to the list.
     */
    public void addAll(final ErrorResponseList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     * @return This list.
     */
    public ErrorResponseList addThis(final ErrorResponse item) {
        add(item);
        return this;
    }
    
    /**
     * Creates a copy of the list.
     * @return A shallow copy of this list.
     */
    public ErrorResponseList copy() {
        // The copy is shallow, so the ErrorResponse objects are shared with this list.
        return slice(0);
    }
    
    /**
     * Gets the first item of the list.
     * @return First item of the list.
     * @exception RuntimeException If list is empty.
     */
    public ErrorResponse first() {
        // The untyped list raises an error when the list is empty, and the result is cast back to
        // ErrorResponse.
        return Any_as_data_ErrorResponse.cast(getUntypedList().first());
    }
    
    /**
     * Creates list from a given Java specific {@link List}.
     * @param list List which is converted.
     * @return Converted object.
     */
    public static ErrorResponseList from(final List<ErrorResponse> list) {
        // The wrapped Java list goes through share, so non-ErrorResponse elements are filtered out
        // and flagged.
        return share(new GenericList<ErrorResponse>(list).toAnyList());
    }
    
    /**
     * Gets an item of the list specified by a given index.
     * @param index Index of the item to be returned.
     * @return Item specified by the given index.
     * @exception RuntimeException If the index is out of bounds.
     */
    public ErrorResponse get(final int index) {
        return Any_as_data_ErrorResponse.cast(getUntypedList().get(index));
    }
    
    /**
     * Tests if the list contains a given item.
     * @param item Item being tested.
     * @return True if the list contains the item, otherwise false.
     */
    public boolean includes(final ErrorResponse item) {
        return indexOf(item) != -1;
    }
    
    /**
     * Gets the index of the first occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final ErrorResponse item) {
        return indexOf(item, 0);
    }
    
    /**
     * Gets the index of the first occurrence of a given item starting at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is started.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final ErrorResponse item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    
    /**
     * Inserts a list of items into this list starting at a given index.
     * @param index The index where the insertion starts.
     * @param list The list of items to be inserted.
     */
    public void insertAll(final int index, final ErrorResponseList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    
    /**
     * Inserts an item into this list at given index.
     * @param index The index where the insertion point is.
     * @param item Item being inserted.
     */
    public void insertAt(final int index, final ErrorResponse item) {
        getUntypedList().insertAt(index, item);
    }
    
    /* Implements {@link Iterable} interface.
     * @return Iterator object
     */
    @Override
    public Iterator<ErrorResponse> iterator() {
        return toGeneric().iterator();
    }
    
    /**
     * Gets the last item of the list.
     * @return Last item of the list.
     * @exception RuntimeException If list is empty.
     */
    public ErrorResponse last() {
        return Any_as_data_ErrorResponse.cast(getUntypedList().last());
    }
    
    /**
     * Gets the index of the last occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final ErrorResponse item) {
        // Integer.MAX_VALUE makes the search start from the end of the list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    
    /**
     * Gets the index of the last occurrence of a given item ending at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is ended.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final ErrorResponse item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    
    /**
     * Sets an item.
     * @param index Index of the item to be changed.
     * @param item New item value.
     */
    public void set(final int index, final ErrorResponse item) {
        getUntypedList().set(index, item);
    }
    
    /**
     * Creates a typed list from the items of a given list and shares it with that list.
     * @param list Source list.
     * @return Typed list.
     */
    public static ErrorResponseList share(final ListBase list) {
        // A typed copy is built and linked to the source list. Elements of other types are dropped
        // from the copy, and their presence is flagged.
        UntypedList untypedList = list.getUntypedList();
    
        int length = untypedList.length();
        ErrorResponseList newList = new ErrorResponseList(length);
    
        // Becomes true as soon as any element fails the instanceof test.
        boolean requiresUgradeChecks = false;
    
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof ErrorResponse) {
                newList.add((ErrorResponse)element);
            }
            else {
                requiresUgradeChecks = true;
            }
        }
    
        // This call comes after the scan so that the flag covers every element.
        newList.shareWith(list, requiresUgradeChecks);
        return newList;
    }
    
    /**
     * Gets the first and only element of the list.
     * @return First and only element of the list.
     * @exception RuntimeException If the list is empty or if it contains more than one element.
     */
    public ErrorResponse single() {
        return Any_as_data_ErrorResponse.cast(getUntypedList().single());
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @return Return value.
     */
    public ErrorResponseList slice(final int start) {
        // The end bound is open; endRange clamps it to the length.
        return slice(start, Integer.MAX_VALUE);
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @param end Index where the sub list ends.
     * @return Return value.
     */
    public ErrorResponseList slice(final int start, final int end) {
        UntypedList self = getUntypedList();
        
        // Bounds are normalized first, so the capacity rangeEnd minus rangeStart is never based on
        // raw arguments.
        int rangeStart = self.startRange(start);
        int rangeEnd = self.endRange(end);
    
        ErrorResponseList newList = new ErrorResponseList(rangeEnd - rangeStart);
        newList.getUntypedList().addRange(self, rangeStart, rangeEnd);
        return newList;
    }
    
    /**
     * Converts this list into a Java specific list.
     * @return Converted object.
     */
    public List<ErrorResponse> toGeneric() {
        // This returns a wrapper view over this list rather than a snapshot.
        return new GenericList<ErrorResponse>(this);
    }
    
    /**
     * The empty list constant.
     * It can be used as a "null" value for the list type.
     */
    public static final ErrorResponseList empty =
        new ErrorResponseList(Integer.MIN_VALUE);
}
