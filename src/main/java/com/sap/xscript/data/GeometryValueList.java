package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/** Represents a list of elements of type {@link GeometryValue}.
  */
public class GeometryValueList extends ListBase implements Iterable<GeometryValue> {
    
    /** Represents an empty list of {@link GeometryValue} instances.
      */
    public static final GeometryValueList empty = new GeometryValueList(Integer.MIN_VALUE);
    
    /** Creates an empty, mutable list. */
    public GeometryValueList() {
        super(4);
    }
    
    /** Creates an empty, mutable list with capacity initialized to specified value. */
    public GeometryValueList(final int initialCapacity) {
        super(initialCapacity);
    }
    
    /** Adds element into the list.
      * @param value of element that should be added to the list.
      */
    public void add(final GeometryValue value) {
        getUntypedList().add(value);
    }
    
    /** Adds all elements from a different list.
      * @param value of list that should be added to the list.
      */
    public void addAll(final GeometryValueList value) {
        getUntypedList().addAll(value.getUntypedList());
    }
    
    /** Adds a new element to the list and returns this list instance.
      * @return this list, with new element added to the list.
      */
    public GeometryValueList addThis(final GeometryValue value) {
        add(value);
        return this;
    }
    
    /** Creates a copy of this list, of independent mutability. */
    public GeometryValueList copy() {
        // A copy is the slice from index 0 to the end: same elements, but adds or removes on
        // either list leave the other unchanged.
        return slice(0);
    }
    
    /** Returns the first element of this list.
      * @return first element of the list
      */
    public GeometryValue first() {
        return Any_as_data_GeometryValue.cast(getUntypedList().first());
    }
    
    /** Creates a GeometryValueList from a generic list. */
    public static GeometryValueList from(final List<GeometryValue> source) {
        // Goes through share, so entries of source that are not GeometryValue instances are
        // dropped from the result.
        return GeometryValueList.share(new GenericList<>(source).toAnyList());
    }
    
    /** Returns the element at the indicated index.
      * @return value at indicated index.
      */
    public GeometryValue get(final int index) {
        return Any_as_data_GeometryValue.cast(getUntypedList().get(index));
    }
    
    /** Returns true if list includes indicated element.
      * @param value element that should be contained in the list.
      * @return true if value is contained in the list.
      */
    public boolean includes(final GeometryValue value) {
        return indexOf(value) != -1;
    }
    
    /** Returns index of first occurrence of indicated value, or -1 if element is not found in the list.
      * @param value element that should be contained in the list.
      * @return value index if found, -1 otherwise.
      */
    public int indexOf(final GeometryValue value) {
        return indexOf(value, 0);
    }
    
    /** Returns index of the first occurrence of indicated value, or -1 if element is not found in the list starting from startIndex position.
      * @param value element that should be contained in the list.
      * @param startIndex index from which search should be performed.
      * @return value index if found, -1 otherwise.
      */
    public int indexOf(final GeometryValue value, final int startIndex) {
        return getUntypedList().indexOf(value, startIndex);
    }
    
    /** Inserts a given source list into a receiver list by specifying a position before which source elements must be inserted.
      * @param index before which specified list items should be inserted.
      * @param source list that should be inserted into current list.
      */
    public void insertAll(final int index, final GeometryValueList source) {
        getUntypedList().insertAll(index, source.getUntypedList());
    }
    
    /** Inserts an element into a list at a specified position.
      * @param index position before which the specified element should be inserted.
      * @param value element that has to be inserted at specified position.
      */
    public void insertAt(final int index, final GeometryValue value) {
        getUntypedList().insertAt(index, value);
    }
    
    /** Returns an iterator over the elements, for use in enhanced for loops. */
    @Override
    public Iterator<GeometryValue> iterator() {
        // Each call wraps this list in a new GenericList and iterates that wrapper.
        return toGeneric().iterator();
    }
    
    /** Returns the last element of the list.
      * @return last element of the list
      */
    public GeometryValue last() {
        return Any_as_data_GeometryValue.cast(getUntypedList().last());
    }
    
    /** Returns index of the last occurrence of indicated value, or -1 if the element not found in the list.
      * @param value element that should be contained in the list.
      * @return value index if found, -1 otherwise.
      */
    public int lastIndexOf(final GeometryValue value) {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }
    
    /** Returns index of the last occurrence of indicated value, or -1 if the element not found in the list starting from end to startIndex position.
      * @param value element that should be contained in the list.
      * @param startIndex index from which search should be performed.
      * @return value index if found, -1 otherwise.
      */
    public int lastIndexOf(final GeometryValue value, final int startIndex) {
        return getUntypedList().lastIndexOf(value, startIndex);
    }
    
    /** Replaces element at specified index.
      * @param index of item that should be replaced.
      * @param value specifies value that should be set at specified index position.
      */
    public void set(final int index, final GeometryValue value) {
        getUntypedList().set(index, value);
    }
    
    /** Creates a GeometryValueList that shares the data of the given list.
      * Items that are not GeometryValue instances are left out of the new list, which is reported to shareWith.
      * @param source any list to be shared as GeometryValueList.
      * @return GeometryValueList representing the provided source list.
      */
    public static GeometryValueList share(final ListBase source) {
        UntypedList src = source.getUntypedList();
        int len = src.length();
        // The capacity is the full source length; it is only a size hint when items get dropped.
        GeometryValueList res = new GeometryValueList(len);
        boolean sharingNotPossible = false;
        for (int i = 0; i < len; i++) {
            Object item = src.get(i);
            // instanceof is false for null, so null entries are dropped along with other types. A
            // source [point, "x", polygon] gives a two-element list with sharingNotPossible true.
            if (item instanceof GeometryValue) {
                res.add((GeometryValue) item);
            } else {
                sharingNotPossible = true;
            }
        }
        // Runs only after the loop, because the flag is final only once every item has been
        // checked.
        res.shareWith(source, sharingNotPossible);
        return res;
    }
    
    /** Verifies that list contains only one element and returns it.
      * @return single-item list element.
      */
    public GeometryValue single() {
        return Any_as_data_GeometryValue.cast(getUntypedList().single());
    }
    
    /** Creates a copy of a list slice, of independent mutability.
      * @param startIndex inclusive start position of the slice.
      */
    public GeometryValueList slice(final int startIndex) {
        // Integer.MAX_VALUE stands for the end of the list; the two-argument slice normalizes it
        // through endRange before use.
        return slice(startIndex, Integer.MAX_VALUE);
    }
    
    /** Creates a copy of a list slice, of independent mutability.
      * @param startIndex inclusive start position of the slice.
      * @param endIndex exclusive end position of the slice. Elements on indexes starting from endIndex including the one on endIndex position are not included.
      */
    public GeometryValueList slice(final int startIndex, final int endIndex) {
        UntypedList source = getUntypedList();
        // Both bounds are normalized before the capacity is computed, so end - start is the real
        // slice length even when Integer.MAX_VALUE was passed. On a five-element list, slice(2)
        // copies elements 2, 3 and 4 into a list sized 3.
        int start = source.startRange(startIndex);
        int end = source.endRange(endIndex);
        GeometryValueList res = new GeometryValueList(end - start);
        // Only the normalized range is copied, so the new list's later changes never reach this
        // one.
        res.getUntypedList().addRange(source, start, end);
        return res;
    }
    
    /** Returns the list as a generic java.util.List. */
    public List<GeometryValue> toGeneric() {
        // A new wrapper is created on every call, so two calls return distinct objects over the
        // same list.
        return new GenericList<>(this);
    }
    
}
