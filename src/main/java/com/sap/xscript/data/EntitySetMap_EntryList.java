package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

public class EntitySetMap_EntryList extends ListBase implements Iterable<EntitySetMap_Entry> {
	/**
	 * Create a new empty list.
	 */
	public EntitySetMap_EntryList() {
		this(4);
	}

	/**
	 * Create a list with room for the specified number of elements.
	 * @param capacity Number of elements to reserve room for.
	 */
	public EntitySetMap_EntryList(final int capacity) {
		super(capacity);
	}

	/**
	 * Add a value to the end of the list.
	 * @param item Value to add.
	 */
	public void add(final EntitySetMap_Entry item) {
		getUntypedList().add(item);
	}

	/**
	 * Add values to the end of the list.
	 * @param list List containing values to add.
	 */
	public void addAll(final EntitySetMap_EntryList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	/**
	 * Add a value to the end of the list.
	 * @param item Value to add.
	 */
	public EntitySetMap_EntryList addThis(final EntitySetMap_Entry item) {
		this.add(item);
		return this;
	}

	/**
	 * Create a list containing a copy of all elements of this list.
	 * @return Copy of this list.
	 */
	public EntitySetMap_EntryList copy() {
		return slice(0);
	}

	/**
	 * Get the first value of the list.
	 * @return First list entry.
	 */
	public EntitySetMap_Entry first() {
		return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().first());
	}

	/**
	 * Convert a `List<EntitySetMap_Entry>` into a list of `EntitySetMap_Entry`.
	 * @return List containing the given values.
	 */
	public static EntitySetMap_EntryList from(final java.util.List<EntitySetMap_Entry> list) {
		// Goes through share, so elements that are not EntitySetMap_Entry are dropped from the
		// typed view.
		return share(new GenericList<EntitySetMap_Entry>(list).toAnyList());
	}

	/**
	 * Get the item at the specified position.
	 * @param index Index of item to get.
	 * @return Item at given index.
	 */
	public EntitySetMap_Entry get(final int index) {
		return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().get(index));
	}

	/**
	 * Check if a value is contained in the list.
	 * @param item Value to check for.
	 * @return `true` if found.
	 */
	public boolean includes(final EntitySetMap_Entry item) {
		return (indexOf(item) != -1);
	}

	/**
	 * Get the index of an item in the list.
	 * @param item Value to search for.
	 * @return Item index or -1 if not found.
	 */
	public int indexOf(final EntitySetMap_Entry item) {
		return indexOf(item, 0);
	}

	/**
	 * Get the first index of a value in the list.
	 * @param item Value to search for.
	 * @param start Index of first item to search.
	 * @return Index of first matching item or -1 if not found.
	 */
	public int indexOf(final EntitySetMap_Entry item, final int start) {
		return getUntypedList().indexOf(item,start);
	}

	/**
	 * Insert values into the list.
	 * @param index Index of item to insert before.
	 * @param list List containing values to insert.
	 */
	public void insertAll(final int index, final EntitySetMap_EntryList list) {
		getUntypedList().insertAll(index,list.getUntypedList());
	}

	/**
	 * Insert a value into the list.
	 * @param index Index of item to insert before.
	 * @param item Value to insert.
	 */
	public void insertAt(final int index, final EntitySetMap_Entry item) {
		getUntypedList().insertAt(index,item);
	}

	public java.util.Iterator<EntitySetMap_Entry> iterator() {
		return this.toGeneric().iterator();
	}

	/**
	 * Get the last value of the list.
	 * @return Last list entry.
	 */
	public EntitySetMap_Entry last() {
		return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().last());
	}

	/**
	 * Get the last index of a value in the list.
	 * @param item Value to search for.
	 * @return Index of last matching item or -1 if not found.
	 */
	public int lastIndexOf(final EntitySetMap_Entry item) {
		// Integer.MAX_VALUE as start means the search begins from the last element.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	/**
	 * Get the last index of a value in the list.
	 * @param item Value to search for.
	 * @param start Index of last item to search.
	 * @return Index of last matching item or -1 if not found.
	 */
	public int lastIndexOf(final EntitySetMap_Entry item, final int start) {
		return getUntypedList().lastIndexOf(item,start);
	}

	/**
	 * Set the value at the specified position.
	 * @param index Index of item to set.
	 * @param item Value to set.
	 */
	public void set(final int index, final EntitySetMap_Entry item) {
		getUntypedList().set(index,item);
	}

	/**
	 * Keeps only EntitySetMap_Entry elements; hasSubtype records that others were skipped and is
	 * passed to shareWith with the source list.
	 */
	public static EntitySetMap_EntryList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		final int length = untypedList.length();
		EntitySetMap_EntryList result = new EntitySetMap_EntryList(length);
		boolean hasSubtype = false;
		// For [e1, x, e2] with x not an entry, the result holds [e1, e2] and hasSubtype is true.
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			if (item instanceof EntitySetMap_Entry) {
				result.add((EntitySetMap_Entry)item);
			} else {
				hasSubtype = true;
			}
		}
		result.shareWith(list,hasSubtype);
		return result;
	}

	/**
	 * Get the one single value of the list.
	 * @return Single list entry.
	 */
	public EntitySetMap_Entry single() {
		return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().single());
	}

	/**
	 * Extract a new list from the elements of an existing list.
	 * @param start Index of first item to add.
	 * @return New list with the given elements.
	 */
	public EntitySetMap_EntryList slice(final int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Extract a new list from the elements of an existing list.
	 * @param start Index of first item to add.
	 * @param end Index after the last item to add.
	 * @return New list with the given elements.
	 */
	public EntitySetMap_EntryList slice(final int start, final int end) {
		final UntypedList other = this.getUntypedList();
		// Bounds are normalised by the untyped list first, so the capacity below is computed from
		// the normalised range; slice(2) on five entries yields capacity 3.
		final int startRange = other.startRange(start);
		final int endRange = other.endRange(end);
		EntitySetMap_EntryList result = new EntitySetMap_EntryList(endRange - startRange);
		result.getUntypedList().addRange(other,startRange,endRange);
		return result;
	}

	/**
	 * Create a list containing the values of the list.
	 * @return List containing the values.
	 */
	public java.util.List<EntitySetMap_Entry> toGeneric() {
		return new GenericList<EntitySetMap_Entry>(this);
	}

	/**
	 * Integer.MIN_VALUE is passed as capacity for the shared empty list instead of an ordinary
	 * size.
	 */
	public static final EntitySetMap_EntryList empty = new EntitySetMap_EntryList(Integer.MIN_VALUE);
}
