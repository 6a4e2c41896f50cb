/*
 * Keeps QueryFunction items in an untyped list inherited from ListBase and gives typed access to
 * them. Reads cast the stored object through Any_as_data_QueryFunction, and writes pass straight
 * to the untyped list. share and from build a typed list over an existing list. slice and copy
 * build new lists holding a range of items. toGeneric and iterator give a java.util.List view.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class QueryFunctionList extends ListBase implements Iterable<QueryFunction> {
	public static final QueryFunctionList empty;

	static {
		// Built with an Integer.MIN_VALUE capacity, the same value QueryFunctionMap uses to choose
		// its empty map.
		empty = new QueryFunctionList(Integer.MIN_VALUE);
	}

	public QueryFunctionList() {
		this(4);
	}

	public QueryFunctionList(final int capacity) {
		super(capacity);
	}

	public void add(final QueryFunction item) {
		getUntypedList().add(item);
	}

	public void addAll(final QueryFunctionList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public QueryFunctionList addThis(final QueryFunction item) {
		add(item);
		return this;
	}

	public QueryFunctionList copy() {
		// Same as slice(0), which starts at index 0 and gives Integer.MAX_VALUE to endRange as the
		// end bound.
		return slice(0);
	}

	public QueryFunction first() {
		return Any_as_data_QueryFunction
			.cast(getUntypedList().first());
	}

	public static QueryFunctionList from(final List<QueryFunction> list) {
		// Wraps the java.util.List in a GenericList, converts it with toAnyList and hands it to
		// share, so any item that is not a QueryFunction sets the copy flag there.
		return share(new GenericList<QueryFunction>(list).toAnyList());
	}

	public QueryFunction get(final int index) {
		return Any_as_data_QueryFunction.cast(getUntypedList().get(index));
	}

	public boolean includes(final QueryFunction item) {
		// indexOf returns -1 for an absent item, so includes is true only when a position was
		// found.
		return this.indexOf(item) != -1;
	}

	public int indexOf(final QueryFunction item) {
		return this.indexOf(item, 0);
	}

	public int indexOf(final QueryFunction item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final QueryFunctionList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final QueryFunction item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<QueryFunction> iterator() {
		// Builds a new GenericList view of this list on each call and iterates that view.
		return this.toGeneric().iterator();
	}

	public QueryFunction last() {
		return Any_as_data_QueryFunction
			.cast(getUntypedList().last());
	}

	public int lastIndexOf(final QueryFunction item) {
		// Passes Integer.MAX_VALUE as the start, the largest index a caller can give, so the start
		// does not narrow the backward search.
		return this.lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final QueryFunction item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final QueryFunction item) {
		getUntypedList().set(index, item);
	}

	/**
	 Returns a list holding the <code>QueryFunction</code> items of <code>list</code>,
	 shared with <code>list</code>.
	 */
	public static QueryFunctionList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		// Walks every item of the source list. QueryFunction items are added to the result in
		// their order, and any other item only sets copyRequired. For [f1, "x", f2] the result
		// holds f1 and f2, and copyRequired is true.
		int index = 0;
		final int length = untypedList.length();
		final QueryFunctionList result = new QueryFunctionList(length);
		boolean copyRequired = false;

		while (index < length) {
			final Object item = untypedList.get(index);
			index++;
			if (item instanceof QueryFunction) {
				result.add((QueryFunction) item);
			} else {
				copyRequired = true;
			}

		}

		// shareWith receives the source list together with the flag telling whether items were
		// skipped.
		result.shareWith(list, copyRequired);
		return result;
	}

	public QueryFunction single() {
		return Any_as_data_QueryFunction
			.cast(getUntypedList().single());
	}

	public QueryFunctionList slice(final int start) {
		return this.slice(start, Integer.MAX_VALUE);
	}

	public QueryFunctionList slice(final int start, final int end) {
		final UntypedList untypedList = getUntypedList();
		final int startRange = untypedList.startRange(start);
		final int endRange = untypedList.endRange(end);
		// The new list is sized to the difference of the two bounds. If startRange and endRange
		// give 2 and 5, it gets a capacity of 3 before addRange fills it.
		final QueryFunctionList ret_ = new QueryFunctionList(endRange - startRange);
		ret_.getUntypedList().addRange(untypedList, startRange, endRange);
		return ret_;
	}

	public List<QueryFunction> toGeneric() {
		return new GenericList<QueryFunction>(this);
	}

}
