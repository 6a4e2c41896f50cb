package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of objects of type 'ExpectedItem'.
 */
 
class ExpectedItemList
extends ListBase
implements Iterable<ExpectedItem>
{
    /**
     * Constructor.
     */
    public ExpectedItemList() {
        // The default capacity is 4.
        this(4);
    }
    
    /**
     * Constructor.
     * @param capacity Initial capacity of the list.
     */
    public ExpectedItemList(final int capacity) {
        super(capacity);
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     */
    public void add(final ExpectedItem item) {
        getUntypedList().add(item);
    }
    
    /**
     * Add all items of a given list to the list.
     * @param list List of items which are added to the list.
     */
    public void addAll(final ExpectedItemList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     * @return This list.
     */
    public ExpectedItemList addThis(final ExpectedItem item) {
        add(item);
        return this;
    }
    
    /**
     * Creates a copy of the list.
     * @return A shallow copy of this list.
     */
    public ExpectedItemList copy() {
        // A shallow copy; the items are shared.
        return slice(0);
    }
    
    /**
     * Gets the first item of the list.
     * @return First item of the list.
     * @exception RuntimeException If list is empty.
     */
    public ExpectedItem first() {
        return Any_as_data_ExpectedItem.cast(getUntypedList().first());
    }
    
    /**
     * Creates list from a given Java specific {@link List}.
     * @param list List which is converted.
     * @return Converted object.
     */
    public static ExpectedItemList from(final List<ExpectedItem> list) {
        // The wrapped list goes through share, so elements are checked by type.
        return share(new GenericList<ExpectedItem>(list).toAnyList());
    }
    
    /**
     * Gets an item of the list specified by a given index.
     * @param index Index of the item to be returned.
     * @return Item specified by the given index.
     * @exception RuntimeException If the index is out of bounds.
     */
    public ExpectedItem get(final int index) {
        return Any_as_data_ExpectedItem.cast(getUntypedList().get(index));
    }
    
    /**
     * Tests if the list contains a given item.
     * @param item Item being tested.
     * @return True if the list contains the item, otherwise false.
     */
    public boolean includes(final ExpectedItem item) {
        return indexOf(item) != -1;
    }
    
    /**
     * Gets the index of the first occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final ExpectedItem item) {
        return indexOf(item, 0);
    }
    
    /**
     * Gets the index of the first occurrence of a given item starting at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is started.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final ExpectedItem item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    
    /**
     * Inserts a list of items into this list starting at a given index.
     * @param index The index where the insertion starts.
     * @param list The list of items to be inserted.
     */
    public void insertAll(final int index, final ExpectedItemList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    
    /**
     * Inserts an item into this list at given index.
     * @param index The index where the insertion point is.
     * @param item Item being inserted.
     */
    public void insertAt(final int index, final ExpectedItem item) {
        getUntypedList().insertAt(index, item);
    }
    
    /* Implements {@link Iterable} interface.
     * @return Iterator object
     */
    @Override
    public Iterator<ExpectedItem> iterator() {
        return toGeneric().iterator();
    }
    
    /**
     * Gets the last item of the list.
     * @return Last item of the list.
     * @exception RuntimeException If list is empty.
     */
    public ExpectedItem last() {
        return Any_as_data_ExpectedItem.cast(getUntypedList().last());
    }
    
    /**
     * Gets the index of the last occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final ExpectedItem item) {
        // Integer.MAX_VALUE means the search starts from the last item.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    
    /**
     * Gets the index of the last occurrence of a given item ending at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is ended.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final ExpectedItem item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    
    /**
     * Sets an item.
     * @param index Index of the item to be changed.
     * @param item New item value.
     */
    public void set(final int index, final ExpectedItem item) {
        getUntypedList().set(index, item);
    }
    
    /**
     * Creates a typed list from the items of a given list and shares it with that list.
     * @param list Source list.
     * @return Typed list.
     */
    public static ExpectedItemList share(final ListBase list) {
        // Builds a typed copy of the ExpectedItem elements and links it to the source. Any other
        // element sets the flag.
        UntypedList untypedList = list.getUntypedList();
    
        int length = untypedList.length();
        ExpectedItemList newList = new ExpectedItemList(length);
    
        // True when some element was not an ExpectedItem and so was left out of the copy.
        boolean requiresUgradeChecks = false;
    
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof ExpectedItem) {
                newList.add((ExpectedItem)element);
            }
            else {
                requiresUgradeChecks = true;
            }
        }
    
        // This must follow the loop so that the flag reflects every element.
        newList.shareWith(list, requiresUgradeChecks);
        return newList;
    }
    
    /**
     * Gets the first and only element of the list.
     * @return First and only element of the list.
     * @exception RuntimeException If the list is empty or if it contains more than one element.
     */
    public ExpectedItem single() {
        return Any_as_data_ExpectedItem.cast(getUntypedList().single());
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @return Return value.
     */
    public ExpectedItemList slice(final int start) {
        // The open end is clamped by endRange.
        return slice(start, Integer.MAX_VALUE);
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @param end Index where the sub list ends.
     * @return Return value.
     */
    public ExpectedItemList slice(final int start, final int end) {
        UntypedList self = getUntypedList();
        
        // Normalized bounds make rangeEnd minus rangeStart the exact item count.
        int rangeStart = self.startRange(start);
        int rangeEnd = self.endRange(end);
    
        ExpectedItemList newList = new ExpectedItemList(rangeEnd - rangeStart);
        newList.getUntypedList().addRange(self, rangeStart, rangeEnd);
        return newList;
    }
    
    /**
     * Converts this list into a Java specific list.
     * @return Converted object.
     */
    public List<ExpectedItem> toGeneric() {
        // A view over this list, not a copy.
        return new GenericList<ExpectedItem>(this);
    }
    
    /**
     * The empty list constant.
     * It can be used as a "null" value for the list type.
     */
    public static final ExpectedItemList empty =
        new ExpectedItemList(Integer.MIN_VALUE);
}
