/*
 * Keeps QueryFunctionMap_Entry items in an untyped list inherited from ListBase, which
 * QueryFunctionMap.entries fills. Reads cast stored objects through
 * Any_as_data_QueryFunctionMap_Entry, and writes pass straight to the untyped list. share and from
 * build a typed list over an existing list, slice and copy build new lists over a range, and
 * iterator walks a GenericList view.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class QueryFunctionMap_EntryList extends ListBase implements Iterable<QueryFunctionMap_Entry> {
	public static final QueryFunctionMap_EntryList empty;

	static {
		// Built with an Integer.MIN_VALUE capacity, the same sentinel QueryFunctionMap uses for
		// its empty map.
		empty = new QueryFunctionMap_EntryList(Integer.MIN_VALUE);
	}

	public QueryFunctionMap_EntryList() {
		this(4);
	}

	public QueryFunctionMap_EntryList(final int capacity) {
		super(capacity);
	}

	public void add(final QueryFunctionMap_Entry item) {
		getUntypedList().add(item);
	}

	public void addAll(final QueryFunctionMap_EntryList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public QueryFunctionMap_EntryList addThis(final QueryFunctionMap_Entry item) {
		add(item);
		return this;
	}

	public QueryFunctionMap_EntryList copy() {
		// Same as slice(0), which gives Integer.MAX_VALUE to endRange as the end bound.
		return slice(0);
	}

	public QueryFunctionMap_Entry first() {
		return Any_as_data_QueryFunctionMap_Entry
			.cast(getUntypedList().first());
	}

	public static QueryFunctionMap_EntryList from(final List<QueryFunctionMap_Entry> list) {
		// The GenericList is turned into an untyped list with toAnyList before share filters it,
		// so a list containing a non-entry object sets the copy flag.
		return share(new GenericList<QueryFunctionMap_Entry>(list).toAnyList());
	}

	public QueryFunctionMap_Entry get(final int index) {
		return Any_as_data_QueryFunctionMap_Entry.cast(getUntypedList().get(index));
	}

	public boolean includes(final QueryFunctionMap_Entry item) {
		// True only when indexOf finds the item, because -1 marks an absent one.
		return this.indexOf(item) != -1;
	}

	public int indexOf(final QueryFunctionMap_Entry item) {
		return this.indexOf(item, 0);
	}

	public int indexOf(final QueryFunctionMap_Entry item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final QueryFunctionMap_EntryList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final QueryFunctionMap_Entry item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<QueryFunctionMap_Entry> iterator() {
		// Each call builds a new GenericList view and returns its iterator.
		return this.toGeneric().iterator();
	}

	public QueryFunctionMap_Entry last() {
		return Any_as_data_QueryFunctionMap_Entry
			.cast(getUntypedList().last());
	}

	public int lastIndexOf(final QueryFunctionMap_Entry item) {
		// Integer.MAX_VALUE is the largest start a caller can give, so the start does not narrow
		// the backward search.
		return this.lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final QueryFunctionMap_Entry item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final QueryFunctionMap_Entry item) {
		getUntypedList().set(index, item);
	}

	/**
	 Returns a list holding the <code>QueryFunctionMap_Entry</code> items of <code>list</code>,
	 shared with <code>list</code>.
	 */
	public static QueryFunctionMap_EntryList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		// Items are read in order. Entries go into the result, and any other object is skipped and
		// sets copyRequired. For [e1, 7, e2] the result holds e1 and e2, and copyRequired is true.
		int index = 0;
		final int length = untypedList.length();
		final QueryFunctionMap_EntryList result = new QueryFunctionMap_EntryList(length);
		boolean copyRequired = false;

		while (index < length) {
			final Object item = untypedList.get(index);
			index++;
			if (item instanceof QueryFunctionMap_Entry) {
				result.add((QueryFunctionMap_Entry) item);
			} else {
				copyRequired = true;
			}

		}

		// shareWith gets the source list and the flag, after the filtered items are already in the
		// result.
		result.shareWith(list, copyRequired);
		return result;
	}

	public QueryFunctionMap_Entry single() {
		return Any_as_data_QueryFunctionMap_Entry
			.cast(getUntypedList().single());
	}

	public QueryFunctionMap_EntryList slice(final int start) {
		return this.slice(start, Integer.MAX_VALUE);
	}

	public QueryFunctionMap_EntryList slice(final int start, final int end) {
		final UntypedList untypedList = getUntypedList();
		final int startRange = untypedList.startRange(start);
		final int endRange = untypedList.endRange(end);
		// Capacity is endRange minus startRange. Bounds of 1 and 4 size the new list for 3 items
		// before addRange copies them.
		final QueryFunctionMap_EntryList ret_ = new QueryFunctionMap_EntryList(endRange - startRange);
		ret_.getUntypedList().addRange(untypedList, startRange, endRange);
		return ret_;
	}

	public List<QueryFunctionMap_Entry> toGeneric() {
		return new GenericList<QueryFunctionMap_Entry>(this);
	}

}
