/*
 * A typed list of EntityValueMap_Entry items stored in the untyped list that ListBase owns, and
 * the type that EntityValueMap.entries returns. Reads cast each stored object back to
 * EntityValueMap_Entry with the required cast. share fills a new list from any ListBase, keeping
 * only entry objects. slice and copy copy a range of items into a new list, and iteration goes
 * through a GenericList wrapper built from this list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityValueMap_EntryList extends ListBase implements Iterable<EntityValueMap_Entry> {

	/**
	 * Static instance shared by every caller; the Integer.MIN_VALUE capacity goes to ListBase
	 * unchanged.
	 */
	public final static EntityValueMap_EntryList empty = new EntityValueMap_EntryList(
			Integer.MIN_VALUE);

	public EntityValueMap_EntryList() {
		// Default initial capacity is 4.
		this(4);
	}

	public EntityValueMap_EntryList(final int capacity) {
		super(capacity);
	}

	public void add(final EntityValueMap_Entry item) {
		getUntypedList().add(item);
	}

	public void addAll(final EntityValueMap_EntryList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public EntityValueMap_EntryList addThis(final EntityValueMap_Entry item) {
		add(item);
		return this;
	}

	public EntityValueMap_EntryList copy() {
		return slice(0);
	}

	public EntityValueMap_Entry first() {
		// The required cast is used on the first, last, indexed and single item alike.
		return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().first());
	}

	public static EntityValueMap_EntryList from(final List<EntityValueMap_Entry> list) {
		// Wraps the Java list in a GenericList, converts it to an AnyList and passes it to share,
		// so any non-entry objects are skipped.
		return share(new GenericList<EntityValueMap_Entry>(list).toAnyList());
	}

	public EntityValueMap_Entry get(final int index) {
		return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().get(index));
	}

	public boolean includes(final EntityValueMap_Entry item) {
		return indexOf(item) != -1;
	}

	public int indexOf(final EntityValueMap_Entry item) {
		return indexOf(item, 0);
	}

	/**
	 * The start index goes straight to the untyped list's search.
	 */
	public int indexOf(final EntityValueMap_Entry item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final EntityValueMap_EntryList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final EntityValueMap_Entry item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<EntityValueMap_Entry> iterator() {
		// Builds a new GenericList wrapper on each call and iterates over it.
		return toGeneric().iterator();
	}

	public EntityValueMap_Entry last() {
		return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().last());
	}

	public int lastIndexOf(final EntityValueMap_Entry item) {
		// Integer.MAX_VALUE as start makes the backward search cover the whole list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final EntityValueMap_Entry item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final EntityValueMap_Entry item) {
		getUntypedList().set(index, item);
	}

	/**
	 * Adds each item that is an EntityValueMap_Entry. Any other item, including null, is skipped
	 * and sets the nullable flag that shareWith receives with the source. For example, [e1, null]
	 * yields [e1] with nullable true.
	 */
	public static EntityValueMap_EntryList share(final ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		EntityValueMap_EntryList result = new EntityValueMap_EntryList(length);
		boolean nullable = false;
		for (int i = 0; i < length; i++) {
			Object item = untypedList.get(i);
			if (item instanceof EntityValueMap_Entry) {
				result.add((EntityValueMap_Entry) item);
			} else {
				nullable = true;
			}
		}
		result.shareWith(list, nullable);
		return result;
	}

	public EntityValueMap_Entry single() {
		return Any_as_data_EntityValueMap_Entry.cast(getUntypedList().single());
	}

	public EntityValueMap_EntryList slice(final int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Normalizes start and end with startRange and endRange, sizes the result to the range length,
	 * then copies that range with addRange.
	 */
	public EntityValueMap_EntryList slice(final int start, final int end) {
		UntypedList untypedList = getUntypedList();
		int normalizedStart = untypedList.startRange(start);
		int normalizedEnd = untypedList.endRange(end);
		EntityValueMap_EntryList result = new EntityValueMap_EntryList(normalizedEnd
				- normalizedStart);
		result.getUntypedList().addRange(untypedList, normalizedStart, normalizedEnd);
		return result;
	}

	public List<EntityValueMap_Entry> toGeneric() {
		return new GenericList<EntityValueMap_Entry>(this);
	}

}
