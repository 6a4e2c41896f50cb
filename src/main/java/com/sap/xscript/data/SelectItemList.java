package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A list of items from a select query
 *
 * Provides convenience methods to work with the selected items.
 */
public class SelectItemList extends ListBase implements Iterable<SelectItem> {
	/**
	 * Create an empty list
	 */
	public SelectItemList() {
		// The default capacity is 4 items; it only pre-sizes the list and does not limit its
		// length.
		this(4);
	}

	/**
	 * Create a pre-sized list
	 */
	public SelectItemList(final int capacity) {
		super(capacity);
	}

	/**
	 * Get an iterator over the items
	 */
	@Override
	public Iterator<SelectItem> iterator() {
		return toGeneric().iterator();
	}
	
	/**
	 * Add an item at the end
	 */
	public void add(final SelectItem item) {
		getUntypedList().add(item);
	}
	
	/**
	 * Add all items from the specified list at the end of this list
	 */
	public void addAll(final SelectItemList list) {
		// Items are appended in the order of the given list.
		getUntypedList().addAll(list.getUntypedList());
	}
	
	/**
	 * Add an item at the end
	 */
	public SelectItemList addThis(final SelectItem item) {
		add(item);
		return this;
	}

	/**
	 * Make a shallow copy of this list, only copying the items
	 */
	public SelectItemList copy() {
		// Slicing from 0 to the end makes a new list holding the same item references.
		return slice(0);
	}
	
	/**
	 * Get the first item in the list
	 *
	 * @return First item in the list
	 */
	public SelectItem first() {
		return Any_as_data_SelectItem.cast(getUntypedList().first());
	}
	
	/**
	 * Creates a list from a generic list of items
	 */
	public static SelectItemList from(final List<SelectItem> list) {
		// The generic list is wrapped as an untyped list, then shared, so any entry that is not a
		// SelectItem marks the share as failed.
		return share(new GenericList<SelectItem>(list).toAnyList());
	}

	/**
	 * Get the item at the specified position.
	 *
	 * @return Item at the index
	 */
	public SelectItem get(final int index) {
		return Any_as_data_SelectItem.cast(getUntypedList().get(index));
	}
	
	/**
	 * Test if the item is in the list
	 */
	public boolean includes(final SelectItem item) {
		// Membership is decided by the untyped list's indexOf, which returns -1 when the item is
		// absent.
		return indexOf(item) != -1;
	}
	
	/**
	 * Query the index of the specified item, starting the search at the beginning of the list
	 *
	 * @return Index of the item; negative if not found
	 */
	public int indexOf(final SelectItem item) {
		return indexOf(item, 0);
	}

	/**
	 * Query the index of the specified item, starting the search at the specified start
	 *
	 * @return Index of the item; negative if not found
	 */
	public int indexOf(final SelectItem item, final int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	/**
	 * Insert all elements of the specified list starting at the index
	 */
	public void insertAll(final int index, final SelectItemList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	/**
	 * Insert an item at the specified position
	 */
	public void insertAt(final int index, final SelectItem item) {
		getUntypedList().insertAt(index, item);
	}

	/**
	 * Get the final item in the list.
	 *
	 * @return Last item in the list
	 */
	public SelectItem last() {
		return Any_as_data_SelectItem.cast(getUntypedList().last());
	}
	
	/**
	 * Query the last index of the specified item, starting the search at the end of the list
	 *
	 * @return Index of the item; negative if not found
	 */
	public int lastIndexOf(final SelectItem item) {
		// Integer.MAX_VALUE as the start makes the backward search begin at the last item,
		// whatever the length.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	/**
	 * Query the last index of the specified item, starting the search at the specified start position
	 * which can be larger than the length.
	 *
	 * @return Index of the item; negative if not found
	 */
	public int lastIndexOf(final SelectItem item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	/**
	 * Set the item at the specified position.
	 */
	public void set(final int index, final SelectItem item) {
		getUntypedList().set(index, item);
	}
	
	/**
	 * Share the untyped list with this typed instances, only adding items that match the type.
	 */
	public static SelectItemList share(final ListBase list) {
		// Builds a typed copy holding only the SelectItem entries, then links it to the source
		// list.
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		SelectItemList typed = new SelectItemList(length);
		boolean failed = false;
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			if (item instanceof SelectItem) {
				typed.add((SelectItem)item);
			} else {
				// Items of another type are left out of the copy; the failed flag goes to
				// shareWith so it can tell that the copy does not match the source.
				failed = true;
			}
		}
		typed.shareWith(list, failed);
		return typed;
	}

	/**
	 * Get the single item in the list
	 *
	 * @return Single item in the list
	 */
	public SelectItem single() {
		return Any_as_data_SelectItem.cast(getUntypedList().single());
	}

	/**
	 * Get the elements from a start to the end of the list as a new list
	 */
	public SelectItemList slice(final int start) {
		return slice(start,Integer.MAX_VALUE);
	}
	
	/**
	 * Get the elements from a start to (excluding) the specified end element as a new list
	 */
	public SelectItemList slice(final int start,final int end) {
		UntypedList untypedList = getUntypedList();
		// Start and end are clamped by the untyped list, which lets slice(0) use Integer.MAX_VALUE
		// as the end.
		int startRange = untypedList.startRange(start);
		int endRange = untypedList.endRange(end);
		// The new list is sized to the clamped range, e.g. start 1 and end 4 give a capacity of 3.
		SelectItemList list = new SelectItemList(endRange-startRange);
		list.getUntypedList().addRange(untypedList,startRange,endRange);
		return list;
	}

	/**
	 * Convert to a generic list with the same items
	 */
	public List<SelectItem> toGeneric() {
		return new GenericList<SelectItem>(this);
	}
	
	/**
	 * An empty select item list
	 */
	public static final SelectItemList empty = new SelectItemList(Integer.MIN_VALUE);
}
