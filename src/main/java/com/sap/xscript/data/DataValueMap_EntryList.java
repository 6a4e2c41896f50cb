/*
 * Gives a typed list of DataValueMap_Entry over ListBase's untyped list. Every accessor casts
 * through Any_as_data_DataValueMap_Entry, and range-based operations delegate bounds handling to
 * the untyped list's startRange and endRange.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DataValueMap_EntryList extends ListBase implements Iterable<DataValueMap_Entry> {
	public static final DataValueMap_EntryList empty;
	static {
		// Uses the same Integer.MIN_VALUE capacity value that DataValueMap.empty passes for its
		// map.
		empty = new DataValueMap_EntryList(Integer.MIN_VALUE);
	}
	
	public DataValueMap_EntryList () {
		this(4);
	}
	
	public DataValueMap_EntryList (final int capacity) {
		super(capacity);
	}
	
	public void add(final DataValueMap_Entry item) {
		getUntypedList().add(item);
	}
	
	public void addAll(final DataValueMap_EntryList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public DataValueMap_EntryList addThis(final DataValueMap_Entry item) {
		add(item);
		return this;
	}
	
	/**
	 * Copies as slice(0), whose end bound Integer.MAX_VALUE is passed to endRange.
	 */
	public DataValueMap_EntryList copy() {
		return slice(0);
	}
	
	public DataValueMap_Entry first() {
		return Any_as_data_DataValueMap_Entry.cast(getUntypedList().first());
	}
	
	/**
	 * Wraps the Java list in a GenericList and converts it to an untyped list. It then goes
	 * through share, so any non-entry items are dropped.
	 */
	public static DataValueMap_EntryList from(final List<DataValueMap_Entry> list) {
		return share(new GenericList<DataValueMap_Entry>(list).toAnyList());
	}
	
	public DataValueMap_Entry get(final int index) {
		return Any_as_data_DataValueMap_Entry.cast(getUntypedList().get(index));
	}
	
	public boolean includes(final DataValueMap_Entry item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(final DataValueMap_Entry item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(final DataValueMap_Entry item, final int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(final int index, final DataValueMap_EntryList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final DataValueMap_Entry item) {
		getUntypedList().insertAt(index, item);
	}
	
	@Override
	public Iterator<DataValueMap_Entry> iterator() {
		// Iteration goes through a new GenericList built over this list.
		return toGeneric().iterator();
	}
	
	public DataValueMap_Entry last() {
		return Any_as_data_DataValueMap_Entry.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(final DataValueMap_Entry item) {
		// Starting at Integer.MAX_VALUE lets lastIndexOf search backwards from the end.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(final DataValueMap_Entry item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	public void set(final int index, final DataValueMap_Entry item) {
		getUntypedList().set(index, item);
	}
	
	/**
	 * Copies only the items that are DataValueMap_Entry instances into a new list and records
	 * whether anything else was seen. Both the source list and that flag go to shareWith. For
	 * example, [entry, "x", entry] gives a two-entry result with the flag set to true.
	 */
	public static DataValueMap_EntryList share(final ListBase list) {
		final UntypedList ul = list.getUntypedList();
		final int n = ul.length();
		final DataValueMap_EntryList result = new DataValueMap_EntryList(n);
		boolean other = false;
		for (int i = 0; i < n; i++) {
			final Object item = ul.get(i);
			if (item instanceof DataValueMap_Entry) {
				result.add((DataValueMap_Entry) item);
			} else {
				other = true;
			}
		}
		result.shareWith(list, other);
		return result;
	}
	
	public DataValueMap_Entry single() {
		return Any_as_data_DataValueMap_Entry.cast(getUntypedList().single());
	}
	
	public DataValueMap_EntryList slice(final int start) {
		return slice(start, Integer.MAX_VALUE);
	}
	
	/**
	 * startRange and endRange turn the requested bounds into the indices a and b. The result is
	 * presized to b - a, and addRange copies items from a up to b.
	 */
	public DataValueMap_EntryList slice(final int start, final int end) {
		final UntypedList ul = getUntypedList();
		final int a = ul.startRange(start);
		final int b = ul.endRange(end);
		final DataValueMap_EntryList result = new DataValueMap_EntryList(b - a);
		result.getUntypedList().addRange(ul, a, b);
		return result;
	}
	
	public List<DataValueMap_Entry> toGeneric() {
		return new GenericList<DataValueMap_Entry>(this);
	}
}
