package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityTypeList extends ListBase implements Iterable<EntityType> {
	/**
	 * Integer.MIN_VALUE is the capacity marker used for the shared empty instance; it is passed to
	 * the ListBase constructor unchanged.
	 */
	public static final EntityTypeList empty = new EntityTypeList(Integer.MIN_VALUE);
	public EntityTypeList() {
		this(4);
	}
	public EntityTypeList(final int capacity) {
		super(capacity);
	}
	public void add(final EntityType item) {
		getUntypedList().add(item);
	}
	public void addAll(final EntityTypeList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	/**
	 * Add an element to the current instance and return the current instance.
	 *
	 */
	public EntityTypeList addThis(final EntityType item) {
		add(item);
		return this;
	}
	/**
	 * Create a new instance that contains a copy of the current instance.
	 *
	 */
	public EntityTypeList copy() {
		// The copy is shallow: a new list holding the same EntityType references.
		return slice(0);
	}
	/**
	 * Get the first element of the list, or null.
	 *
	 */
	public EntityType first() {
		return Any_as_data_EntityType.cast(getUntypedList().first());
	}
	/**
	 * Create an instance from a java.util.List.
	 *
	 */
	public static EntityTypeList from(final List<EntityType> list) {
		// The wrapped list is passed to share, so non-EntityType items are left out of the typed
		// view and the list is marked as shared.
		return share(new GenericList<EntityType>(list).toAnyList());
	}
	public EntityType get(final int index) {
		return Any_as_data_EntityType.cast(getUntypedList().get(index));
	}
	@Override
	public Comparer getComparer() {
		// Sorting orders types by name only, so two types with the same name compare as equal.
		return EntityTypeList_SortByName.singleton;
	}
	/**
	 * Returns whether the current instance contains a specific element.
	 *
	 */
	public boolean includes(final EntityType item) {
		return indexOf(item) != -1;
	}
	/**
	 * Find the position of the first occurrence of an element. Returns -1 if the element is not found.
	 *
	 */
	public int indexOf(final EntityType item) {
		return indexOf(item, 0);
	}
	/**
	 * Find the position of the first occurrence of an element, searching from 'start' towards the end of the list. Returns -1 if the element is not found.
	 *
	 */
	public int indexOf(final EntityType item, final int start) {
		return getUntypedList().indexOf(item, start);
	}
	public void insertAll(final int index, final EntityTypeList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	public void insertAt(final int index, final EntityType item) {
		getUntypedList().insertAt(index, item);
	}
	@Override
	public Iterator<EntityType> iterator() {
		return toGeneric().iterator();
	}
	/**
	 * Get the last element of the list, or null.
	 *
	 */
	public EntityType last() {
		return Any_as_data_EntityType.cast(getUntypedList().last());
	}
	/**
	 * Find the position of the last occurrence of an element. Returns -1 if the element is not found.
	 *
	 */
	public int lastIndexOf(final EntityType item) {
		// Integer.MAX_VALUE as start means the search starts at the last element.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	/**
	 * Find the position of the last occurrence of an element, searching up to 'start' until the beginning of the list. Returns -1 if the element is not found.
	 *
	 */
	public int lastIndexOf(final EntityType item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	public void set(final int index, final EntityType item) {
		getUntypedList().set(index, item);
	}
	/**
	 * Create an instance that shares content with 'list'.
	 *
	 */
	public static EntityTypeList share(final ListBase list) {
		// Only EntityType items are copied into the result; any other item sets isShared, and
		// shareWith links the result to the source list.
		UntypedList link = list.getUntypedList();
		int length = link.length();
		EntityTypeList result = new EntityTypeList(length);
		boolean isShared = false;
		for(int i = 0; i < length; i++) {
			Object item = link.get(i);
			if (item instanceof EntityType) {
				result.add(((EntityType)item));
			} else {
				isShared = true;
			}
		}
		result.shareWith(list, isShared);
		return result;
	}
	/**
	 * Retrieve the single element of this list, or null.
	 *
	 */
	public EntityType single() {
		return Any_as_data_EntityType.cast(getUntypedList().single());
	}
	/**
	 * Create a new instance containing the elements between 'start' (inclusive) and the end of the current instance (exclusive).
	 *
	 */
	public EntityTypeList slice(final int start) {
		// Integer.MAX_VALUE as end means the slice runs to the end; endRange turns it into the
		// list length.
		return slice(start, Integer.MAX_VALUE);
	}
	/**
	 * Create a new instance containing the elements between 'start' (inclusive) and 'end' (exclusive).
	 *
	 */
	public EntityTypeList slice(final int start, final int end) {
		UntypedList link = getUntypedList();
		// startRange and endRange turn the requested bounds into valid indexes, so the capacity
		// endIndex - startIndex matches the copied count; for example a 5-element list sliced at
		// (1, MAX) gives 4.
		int startIndex = link.startRange(start);
		int endIndex = link.endRange(end);
		EntityTypeList result = new EntityTypeList(endIndex - startIndex);
		result.getUntypedList().addRange(link, startIndex, endIndex);
		return result;
	}
	/**
	 * Coerces the value to an instance of java.util.List, which can be used as a parameter for classes outside of the xScript class library.
	 *
	 */
	public List<EntityType> toGeneric() {
		// The generic view wraps this list, and iterator() goes through it.
		return new GenericList<EntityType>(this);
	}
}
