package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

/**
 * List of `EntitySet`.
 */
public class EntitySetList extends ListBase implements Iterable<EntitySet> {
	/**
	 * Create a new empty list.
	 */
	public EntitySetList() {
		this(4);
	}

	/**
	 * Create a list with room for the specified number of elements.
	 * @param capacity Number of elements to reserve room for.
	 */
	public EntitySetList(final int capacity) {
		super(capacity);
	}

	/**
	 * Add a value to the end of the list.
	 * @param item Value to add.
	 */
	public void add(final EntitySet item) {
		getUntypedList().add(item);
	}

	/**
	 * Add values to the end of the list.
	 * @param list List containing values to add.
	 */
	public void addAll(final EntitySetList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	/**
	 * Add a value to the end of the list.
	 * @param item Value to add.
	 */
	public EntitySetList addThis(final EntitySet item) {
		this.add(item);
		return this;
	}

	/**
	 * Create a list containing a copy of all elements of this list.
	 * @return Copy of this list.
	 */
	public EntitySetList copy() {
		return slice(0);
	}

	/**
	 * Get the first value of the list.
	 * @return First list entry.
	 */
	public EntitySet first() {
		// first, last and single cast the untyped element back to EntitySet, so a foreign element
		// in the underlying list fails here rather than on insert.
		return Any_as_data_EntitySet.cast(getUntypedList().first());
	}

	/**
	 * Convert a `List<EntitySet>` into a list of `EntitySet`.
	 * @return List containing the given values.
	 */
	public static EntitySetList from(final java.util.List<EntitySet> list) {
		// Wraps the Java list and then goes through share, so any element that is not an EntitySet
		// is dropped from the typed view.
		return share(new GenericList<EntitySet>(list).toAnyList());
	}

	/**
	 * Get the item at the specified position.
	 * @param index Index of item to get.
	 * @return Item at given index.
	 */
	public EntitySet get(final int index) {
		return Any_as_data_EntitySet.cast(getUntypedList().get(index));
	}

	/**
	 * Sorting goes by qualified name through the shared comparer, not by local name.
	 */
	public Comparer getComparer() {
		return EntitySetList_SortByName.singleton;
	}

	/**
	 * Check if a value is contained in the list.
	 * @param item Value to check for.
	 * @return `true` if found.
	 */
	public boolean includes(final EntitySet item) {
		return (indexOf(item) != -1);
	}

	/**
	 * Get the index of an item in the list.
	 * @param item Value to search for.
	 * @return Item index or -1 if not found.
	 */
	public int indexOf(final EntitySet item) {
		return indexOf(item, 0);
	}

	/**
	 * Get the first index of a value in the list.
	 * @param item Value to search for.
	 * @param start Index of first item to search.
	 * @return Index of first matching item or -1 if not found.
	 */
	public int indexOf(final EntitySet item, final int start) {
		return getUntypedList().indexOf(item,start);
	}

	/**
	 * Insert values into the list.
	 * @param index Index of item to insert before.
	 * @param list List containing values to insert.
	 */
	public void insertAll(final int index, final EntitySetList list) {
		getUntypedList().insertAll(index,list.getUntypedList());
	}

	/**
	 * Insert a value into the list.
	 * @param index Index of item to insert before.
	 * @param item Value to insert.
	 */
	public void insertAt(final int index, final EntitySet item) {
		getUntypedList().insertAt(index,item);
	}

	public java.util.Iterator<EntitySet> iterator() {
		return this.toGeneric().iterator();
	}

	/**
	 * Get the last value of the list.
	 * @return Last list entry.
	 */
	public EntitySet last() {
		return Any_as_data_EntitySet.cast(getUntypedList().last());
	}

	/**
	 * Get the last index of a value in the list.
	 * @param item Value to search for.
	 * @return Index of last matching item or -1 if not found.
	 */
	public int lastIndexOf(final EntitySet item) {
		// Integer.MAX_VALUE as start means the search begins from the last element.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	/**
	 * Get the last index of a value in the list.
	 * @param item Value to search for.
	 * @param start Index of last item to search.
	 * @return Index of last matching item or -1 if not found.
	 */
	public int lastIndexOf(final EntitySet item, final int start) {
		return getUntypedList().lastIndexOf(item,start);
	}

	/**
	 * Set the value at the specified position.
	 * @param index Index of item to set.
	 * @param item Value to set.
	 */
	public void set(final int index, final EntitySet item) {
		getUntypedList().set(index,item);
	}

	/**
	 * Copies only the EntitySet elements into the result; hasSubtype records that some elements
	 * were skipped, and shareWith receives that flag along with the source list.
	 */
	public static EntitySetList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		final int length = untypedList.length();
		EntitySetList result = new EntitySetList(length);
		boolean hasSubtype = false;
		// For a source list of [A, x, B] where x is not an EntitySet, the result holds [A, B] and
		// hasSubtype is true.
		for (int i = 0; i < length; ++i) {
			Object item = untypedList.get(i);
			if (item instanceof EntitySet) {
				result.add((EntitySet)item);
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
	public EntitySet single() {
		return Any_as_data_EntitySet.cast(getUntypedList().single());
	}

	/**
	 * Extract a new list from the elements of an existing list.
	 * @param start Index of first item to add.
	 * @return New list with the given elements.
	 */
	public EntitySetList slice(final int start) {
		// Integer.MAX_VALUE as end takes everything from start to the end of the list.
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Extract a new list from the elements of an existing list.
	 * @param start Index of first item to add.
	 * @param end Index after the last item to add.
	 * @return New list with the given elements.
	 */
	public EntitySetList slice(final int start, final int end) {
		final UntypedList other = this.getUntypedList();
		// Start and end are normalised by the untyped list before use, so the capacity below is
		// computed from the normalised bounds; slice(1, 3) on five elements yields capacity 2.
		final int startRange = other.startRange(start);
		final int endRange = other.endRange(end);
		EntitySetList result = new EntitySetList(endRange - startRange);
		result.getUntypedList().addRange(other,startRange,endRange);
		return result;
	}

	/**
	 * Create a list containing the values of the list.
	 * @return List containing the values.
	 */
	public java.util.List<EntitySet> toGeneric() {
		return new GenericList<EntitySet>(this);
	}

	/**
	 * Integer.MIN_VALUE is passed as capacity for the shared empty list instead of an ordinary
	 * size.
	 */
	public static final EntitySetList empty = new EntitySetList(Integer.MIN_VALUE);
}
