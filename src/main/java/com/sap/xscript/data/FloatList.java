package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of objects of type 'Float'.
 */
 public class FloatList
 extends ListBase
 implements Iterable<Float>
{
    /**
     * Constructor.
     */
    public FloatList() {
        // The default capacity is 4.
        this(4);
    }
    
    /**
     * Constructor.
     * @param capacity Initial capacity of the list.
     */
    public FloatList(final int capacity) {
        super(capacity);
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     */
    public void add(final float item) {
        // Primitives are boxed as FloatValue, because the untyped list stores data values.
        getUntypedList().add(FloatValue.of(item));
    }
    
    /**
     * Add all items of a given list to the list.
     * @param list List of items which are added to the list.
     */
    public void addAll(final FloatList list) {
        getUntypedList().addAll(list.getUntypedList());
    }
    
    /**
     * Adds an item to the list.
     * @param item Item to be added.
     * @return This list.
     */
    public FloatList addThis(final float item) {
        add(item);
        return this;
    }
    
    /**
     * Creates a copy of the list.
     * @return A shallow copy of this list.
     */
    public FloatList copy() {
        // Elements are FloatValue objects, so the copy shares those wrappers.
        return slice(0);
    }
    
    /**
     * Gets the first item of the list.
     * @return First item of the list.
     * @exception RuntimeException If list is empty.
     */
    public float first() {
        return FloatValue.unwrap(getUntypedList().first());
    }
    
    /**
     * Creates list from a given Java specific {@link List}.
     * @param list List which is converted.
     * @return Converted object.
     */
    public static FloatList from(final List<Float> list) {
        // OfFloat converts the boxed Floats into FloatValue elements before share checks them.
        return share(new GenericList.OfFloat(list).toAnyList());
    }
    
    /**
     * Gets an item of the list specified by a given index.
     * @param index Index of the item to be returned.
     * @return Item specified by the given index.
     * @exception RuntimeException If the index is out of bounds.
     */
    public float get(final int index) {
        // unwrap throws if the stored element is not a FloatValue.
        return FloatValue.unwrap(getUntypedList().get(index));
    }
    
    /**
     * Tests if the list contains a given item.
     * @param item Item being tested.
     * @return True if the list contains the item, otherwise false.
     */
    public boolean includes(final float item) {
        return indexOf(item) != -1;
    }
    
    /**
     * Gets the index of the first occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final float item) {
        return indexOf(item, 0);
    }
    
    /**
     * Gets the index of the first occurrence of a given item starting at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is started.
     * @return Index of the given item, or -1 if not found.
     */
    public int indexOf(final float item, final int start) {
        // The search uses a fresh FloatValue. Matching depends on the untyped list's comparison,
        // and FloatValue.equals uses ==, so NaN never equals itself.
        return getUntypedList().indexOf(FloatValue.of(item), start);
    }
    
    /**
     * Inserts a list of items into this list starting at a given index.
     * @param index The index where the insertion starts.
     * @param list The list of items to be inserted.
     */
    public void insertAll(final int index, final FloatList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }
    
    /**
     * Inserts an item into this list at given index.
     * @param index The index where the insertion point is.
     * @param item Item being inserted.
     */
    public void insertAt(final int index, final float item) {
        getUntypedList().insertAt(index, FloatValue.of(item));
    }
    
    /* Implements {@link Iterable} interface.
     * @return Iterator object
     */
    @Override
    public Iterator<Float> iterator() {
        return toGeneric().iterator();
    }
    
    /**
     * Gets the last item of the list.
     * @return Last item of the list.
     * @exception RuntimeException If list is empty.
     */
    public float last() {
        return FloatValue.unwrap(getUntypedList().last());
    }
    
    /**
     * Gets the index of the last occurrence of a given item.
     * @param item Item which index is to be determined.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final float item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }
    
    /**
     * Gets the index of the last occurrence of a given item ending at a given index.
     * @param item Item which index is to be determined.
     * @param start Index where search is ended.
     * @return Index of the given item, or -1 if not found.
     */
    public int lastIndexOf(final float item, final int start) {
        // The same wrapping applies here; a NaN item is not found through equals.
        return getUntypedList().lastIndexOf(FloatValue.of(item), start);
    }
    
    /**
     * Sets an item.
     * @param index Index of the item to be changed.
     * @param item New item value.
     */
    public void set(final int index, final float item) {
        getUntypedList().set(index, FloatValue.of(item));
    }
    
    /**
     * Creates a typed list from the items of a given list and shares it with that list.
     * @param list Source list.
     * @return Typed list.
     */
    public static FloatList share(final ListBase list) {
        // Builds a typed copy of the FloatValue elements, unwrapped and then re-wrapped, and flags
        // any element of another type.
        UntypedList untypedList = list.getUntypedList();
    
        int length = untypedList.length();
        FloatList newList = new FloatList(length);
    
        // True when any element is not a FloatValue.
        boolean requiresUgradeChecks = false;
    
        for (int i = 0; i < length; i++) {
            Object element = untypedList.get(i);
            if (element instanceof FloatValue) {
                newList.add(FloatValue.unwrap(element));
            }
            else {
                requiresUgradeChecks = true;
            }
        }
    
        // The flag is final only after the full scan.
        newList.shareWith(list, requiresUgradeChecks);
        return newList;
    }
    
    /**
     * Gets the first and only element of the list.
     * @return First and only element of the list.
     * @exception RuntimeException If the list is empty or if it contains more than one element.
     */
    public float single() {
        return FloatValue.unwrap(getUntypedList().single());
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @return Return value.
     */
    public FloatList slice(final int start) {
        // The open end is clamped by endRange.
        return slice(start, Integer.MAX_VALUE);
    }
    
    /**
     * Sub list operator.
     * @param start Index where the sub list starts.
     * @param end Index where the sub list ends.
     * @return Return value.
     */
    public FloatList slice(final int start, final int end) {
        UntypedList self = getUntypedList();
        
        // Normalized bounds make the capacity equal to the number of items copied.
        int rangeStart = self.startRange(start);
        int rangeEnd = self.endRange(end);
    
        FloatList newList = new FloatList(rangeEnd - rangeStart);
        newList.getUntypedList().addRange(self, rangeStart, rangeEnd);
        return newList;
    }
    
    /**
     * Converts this list into a Java specific list.
     * @return Converted object.
     */
    public List<Float> toGeneric() {
        // OfFloat presents the stored FloatValue elements as boxed Floats.
        return new GenericList.OfFloat(this);
    }
    
    /**
     * The empty list constant.
     * It can be used as a "null" value for the list type.
     */
    public static final FloatList empty =
        new FloatList(Integer.MIN_VALUE);
}
