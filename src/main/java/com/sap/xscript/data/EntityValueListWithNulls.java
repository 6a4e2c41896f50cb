/*
 * A list of EntityValue items that may hold nulls, stored in the untyped list that ListBase owns.
 * Every typed read (get, first, last, single, iteration) uses the nullable cast, so a null slot
 * comes back as null instead of failing a required cast. Unlike EntityValueList, it carries no
 * paging metadata, data type or equality helper. share fills it from any ListBase, and slice and
 * copy copy a range of items into a new list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityValueListWithNulls extends ListBase implements Iterable<EntityValue> {

	/**
	 * Static instance shared by all callers, created with the Integer.MIN_VALUE capacity and
	 * passed to ListBase as is.
	 */
	public final static EntityValueListWithNulls empty = new EntityValueListWithNulls(Integer.MIN_VALUE);

	public EntityValueListWithNulls() {
		// Default initial capacity is 4.
		this(4);
	}

	public EntityValueListWithNulls(final int capacity) {
		super(capacity);
	}

	public void add(final EntityValue item) {
		getUntypedList().add(item);
	}

	public void addAll(final EntityValueListWithNulls list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public EntityValueListWithNulls addThis(final EntityValue item) {
		add(item);
		return this;
	}

	public EntityValueListWithNulls copy() {
		// Returns a new list holding every item, made by slice from index 0 to the end.
		return slice(0);
	}

	public EntityValue first() {
		// The nullable cast lets a null first item come back as null; last, get and single do the
		// same.
		return Any_asNullable_data_EntityValue.cast(getUntypedList().first());
	}

	public static EntityValueListWithNulls from(final List<EntityValue> list) {
		return share(new GenericList<EntityValue>(list).toAnyList());
	}

	public EntityValue get(final int index) {
		return Any_asNullable_data_EntityValue.cast(getUntypedList().get(index));
	}

	public boolean includes(final EntityValue item) {
		return indexOf(item) != -1;
	}

	public int indexOf(final EntityValue item) {
		return indexOf(item, 0);
	}

	public int indexOf(final EntityValue item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final EntityValueListWithNulls list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final EntityValue item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<EntityValue> iterator() {
		// Iterates through a fresh GenericList wrapper around this list.
		return toGeneric().iterator();
	}

	public EntityValue last() {
		return Any_asNullable_data_EntityValue.cast(getUntypedList().last());
	}

	public int lastIndexOf(final EntityValue item) {
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final EntityValue item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final EntityValue item) {
		getUntypedList().set(index, item);
	}

	/**
	 * Differs from EntityValueList.share in its test: each item that passes
	 * Any_isNullable_data_EntityValue.check is cast and added, and each other item is skipped and
	 * sets the nullable flag before shareWith.
	 */
	public static EntityValueListWithNulls share(final ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		EntityValueListWithNulls result = new EntityValueListWithNulls(length);
		boolean nullable = false;
		for (int i = 0; i < length; i++) {
			Object item = untypedList.get(i);
			if (Any_isNullable_data_EntityValue.check(item)) {
				result.add((EntityValue) item);
			} else {
				nullable = true;
			}
		}
		result.shareWith(list, nullable);
		return result;
	}

	public EntityValue single() {
		return Any_asNullable_data_EntityValue.cast(getUntypedList().single());
	}

	public EntityValueListWithNulls slice(final int start) {
		// Uses Integer.MAX_VALUE as end so that endRange takes the slice to the end of the list.
		return slice(start, Integer.MAX_VALUE);
	}

	public EntityValueListWithNulls slice(final int start, final int end) {
		UntypedList untypedList = getUntypedList();
		int normalizedStart = untypedList.startRange(start);
		int normalizedEnd = untypedList.endRange(end);
		// startRange and endRange normalize the bounds first, and their difference sizes the new
		// list before addRange copies the items.
		EntityValueListWithNulls result = new EntityValueListWithNulls(normalizedEnd - normalizedStart);
		result.getUntypedList().addRange(untypedList, normalizedStart, normalizedEnd);
		return result;
	}

	public List<EntityValue> toGeneric() {
		return new GenericList<EntityValue>(this);
	}

}
