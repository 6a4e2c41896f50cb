package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of objects of type 'Entry'.
 */
 public class EnumValueMap_EntryList
 extends ListBase
 implements Iterable<EnumValueMap_Entry>
{
    /**
     * Constructor.
     */
    public EnumValueMap_EntryList() {
        // The default capacity is 4; it only reserves space and does not change the length.
        this(4);
    }
    
    /**
     * Constructor.
     * @param capacity Initial capacity of the list.
     */
    public EnumValueMap_EntryList(final int capacity) {
        // Capacity handling belongs to ListBase; the shared empty constant passes
        // Integer.MIN_VALUE through here.
        super(capacity);
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     */
    public void add(final EnumValueMap_Entry item) {
        getUntypedList().add(item);
    }
    
    /**
     * Add all items of a given list to the list.
     * @param list List of items which are added to the list.
     */
    public void addAll(final EnumValueMap_EntryList list) {
        // The other list's items are appended in order, and the same objects are shared by both
        // lists.
        getUntypedList().addAll(list.getUntypedList());
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     * @return This list.
     */
    public EnumValueMap_EntryList addThis(final EnumValueMap_Entry item) {
        add(item);
        return this;
    }
    
    /**
     * Creates a copy of the list.
     * @return A shallow copy of this list.
     */
    public EnumValueMap_EntryList copy() {
        // slice(0) runs to Integer.MAX_VALUE, which endRange clamps, so the copy holds every item;
        // the items themselves are not duplicated.
        return slice(0);
    }
    
    /**
     * Gets the first item of the list.
     * @return First item of the list.
     * @exception RuntimeException If list is empty.
     */
    public EnumValueMap_Entry first() {
        // The untyped list enforces the non-empty rule, and the cast converts the stored Object
        // back to an entry.
        return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().first());
    }
    
    /**
     * Creates list from a given Java specific {@link List}.
     * @param list List which is converted.
     * @return Converted object.
     */
    public static EnumValueMap_EntryList from(final List<EnumValueMap_Entry> list) {
        // The Java list is wrapped and then passed through share, so its elements get the same
        // type checking as any other source.
        return share(new GenericList<EnumValueMap_Entry>(list).toAnyList());
    }
    
    /**
     * Gets an item of the list specified by a given index.
     * @param index Index of the item to be returned.
     * @return Item specified by the given index.
     * @exception RuntimeException If the index is out of bounds.
     */
    public EnumValueMap_Entry get(final int index) {
        return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().get(index));
    }
    
    /**
     * Tests if the list contains a given item.
     * @param item Item being tested.
     * @return True if the list contains the item, otherwise false.
     */
    public boolean includes(final EnumValueMap_Entry item) {
        // A null item is searched for like any other value; -1 is the only result that means
        // absent.
        return indexOf(item) != -1;
    }
    
    /**
     * Gets the index of the first occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final EnumValueMap_Entry item) {
        return indexOf(item, 0);
    }
    
    /**
     * Gets the index of the first occurrence of a given item starting at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is started.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final EnumValueMap_Entry item, final int start) {
        return getUntypedList().indexOf(item, start);
    }
    
    /**
     * Inserts a list of items into this list starting at a given index.
     * @param index The index where the insertion starts.
     * @param list The list of items to be inserted.
     */
    public void insertAll(final int index, final EnumValueMap_EntryList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    
    /**
     * Inserts an item into this list at given index.
     * @param index The index where the insertion point is.
     * @param item Item being inserted.
     */
    public void insertAt(final int index, final EnumValueMap_Entry item) {
        getUntypedList().insertAt(index, item);
    }
    
    /* Implements {@link Iterable} interface.
     * @return Iterator object
     */
    @Override
    public Iterator<EnumValueMap_Entry> iterator() {
        return toGeneric().iterator();
    }
    
    /**
     * Gets the last item of the list.
     * @return Last item of the list.
     * @exception RuntimeException If list is empty.
     */
    public EnumValueMap_Entry last() {
        return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().last());
    }
    
    /**
     * Gets the index of the last occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final EnumValueMap_Entry item) {
        // Integer.MAX_VALUE as the end index makes the backward search begin at the last item,
        // whatever the length.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    
    /**
     * Gets the index of the last occurrence of a given item ending at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is ended.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final EnumValueMap_Entry item, final int start) {
        return getUntypedList().lastIndexOf(item, start);
    }
    
    /**
     * Sets an item.
     * @param index Index of the item to be changed.
     * @param item New item value.
     */
    public void set(final int index, final EnumValueMap_Entry item) {
        getUntypedList().set(index, item);
    }
    
    /**
     * Creates a typed list from the items of a given list and shares it with that list.
     * @param list Source list.
     * @return Typed list.
     */
    public static EnumValueMap_EntryList share(final ListBase list) {
        // Items are copied into a typed list that is then tied to the source. Elements that are
        // not entries are skipped during the copy, and that fact is recorded.
        UntypedList untypedList = list.getUntypedList();
    
        int length = untypedList.length();
        EnumValueMap_EntryList newList = new EnumValueMap_EntryList(length);
    
        // Set to true when at least one source element is not an EnumValueMap_Entry, so shareWith
        // knows the typed view is incomplete.
        boolean requiresUgradeChecks = false;
    
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof EnumValueMap_Entry) {
                newList.add((EnumValueMap_Entry)element);
            }
            else {
                requiresUgradeChecks = true;
            }
        }
    
        // This must run after the loop, because the flag is only final once every element has been
        // checked.
        newList.shareWith(list, requiresUgradeChecks);
        return newList;
    }
    
    /**
     * Gets the first and only element of the list.
     * @return First and only element of the list.
     * @exception RuntimeException If the list is empty or if it contains more than one element.
     */
    public EnumValueMap_Entry single() {
        return Any_as_data_EnumValueMap_Entry.cast(getUntypedList().single());
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @return Return value.
     */
    public EnumValueMap_EntryList slice(final int start) {
        // Integer.MAX_VALUE stands for "to the end"; endRange reduces it to the real length.
        return slice(start, Integer.MAX_VALUE);
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @param end Index where the sub list ends.
     * @return Return value.
     */
    public EnumValueMap_EntryList slice(final int start, final int end) {
        UntypedList self = getUntypedList();
        
        // Both bounds are normalized before the capacity is worked out. For example, slice(1) on 5
        // items gives range 1 to 5 and a capacity of 4.
        int rangeStart = self.startRange(start);
        int rangeEnd = self.endRange(end);
    
        EnumValueMap_EntryList newList = new EnumValueMap_EntryList(rangeEnd - rangeStart);
        newList.getUntypedList().addRange(self, rangeStart, rangeEnd);
        return newList;
    }
    
    /**
     * Converts this list into a Java specific list.
     * @return Converted object.
     */
    public List<EnumValueMap_Entry> toGeneric() {
        // The result is a view over this list rather than a copy, so iterating it reflects later
        // changes.
        return new GenericList<EnumValueMap_Entry>(this);
    }
    
    /**
     * The empty list constant.
     * It can be used as a "null" value for the list type.
     */
    public static final EnumValueMap_EntryList empty =
        new EnumValueMap_EntryList(Integer.MIN_VALUE);
}
