/*
 * Typed list of AnnotationToResolve items layered over the untyped list kept by ListBase. Writes
 * pass items straight to that untyped list. Every typed read goes through
 * Any_as_csdl_AnnotationToResolve.cast, so a foreign object stored there surfaces as a
 * CastException when read. copy and slice build fresh lists. share copies the matching items of
 * another list and then calls shareWith on the result.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

class AnnotationToResolveList extends ListBase implements Iterable<AnnotationToResolve> {

	/* public: constructors */
	public AnnotationToResolveList() {
		// Default capacity of 4 for the backing untyped list.
		this(4);
	}

	public AnnotationToResolveList(final int capacity) {
		super(capacity);
	}

	// Integer.MIN_VALUE as capacity marks the shared empty instance
	public static final AnnotationToResolveList empty = new AnnotationToResolveList(Integer.MIN_VALUE);

	/* public: methods */
	public void add(final AnnotationToResolve item) {
		getUntypedList().add(item);
	}

	public void addAll(final AnnotationToResolveList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public AnnotationToResolveList addThis(final AnnotationToResolve item) {
		add(item);
		return this;
	}

	public AnnotationToResolveList copy() {
		// Full copy: slice(0) widens to slice(0, Integer.MAX_VALUE), which leaves endRange to
		// bring the end down to the list length.
		return slice(0);
	}

	public AnnotationToResolve first() {
		return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().first());	
	}

	public static AnnotationToResolveList from(final List<AnnotationToResolve> list) {
		return share(new GenericList<AnnotationToResolve>(list).toAnyList());
	}

	public AnnotationToResolve get(final int index) {
		return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().get(index));	
	}

	public boolean includes(final AnnotationToResolve item) {
		// Relies on indexOf reporting -1 for absence; the search starts at index 0.
		return indexOf(item) != -1;
	}

	public int indexOf(final AnnotationToResolve item) {
		return indexOf(item, 0);
	}

	public int indexOf(final AnnotationToResolve item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final AnnotationToResolveList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final AnnotationToResolve item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<AnnotationToResolve> iterator() {
		return toGeneric().iterator();
	}

	public AnnotationToResolve last() {
		return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().last());	
	}

	public int lastIndexOf(final AnnotationToResolve item) {
		// Passes Integer.MAX_VALUE as the start so no position is excluded up front; the untyped
		// list handles that bound.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final AnnotationToResolve item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final AnnotationToResolve item) {
		getUntypedList().set(index, item);
	}

	public static AnnotationToResolveList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		final int count = untypedList.length();
		// Presized to the source length, which is the most it can hold after filtering.
		final AnnotationToResolveList result = new AnnotationToResolveList(count);
		// Items that are not AnnotationToResolve are skipped, and their presence is recorded only
		// in this flag. For example, a source of three items whose middle one is a String yields a
		// two-item result with mismatch true, and that flag is then handed to shareWith.
		boolean mismatch = false;
		for (int i = 0; i < count; ++i) {
			final Object item = untypedList.get(i);
			if (item instanceof AnnotationToResolve) {
				final AnnotationToResolve item2 = (AnnotationToResolve) item;
				result.add(item2);
			} else
				mismatch = true;
		}
		result.shareWith(list, mismatch);
		return result;
	}

	public AnnotationToResolve single() {
		return Any_as_csdl_AnnotationToResolve.cast(getUntypedList().single());	
	}

	public AnnotationToResolveList slice(final int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	public AnnotationToResolveList slice(final int start, final int end) {
		final UntypedList untypedList = getUntypedList();
		// Both bounds are normalized by the untyped list before the result is presized to end2 -
		// start2 and filled with that range.
		final int start2 = untypedList.startRange(start);
		final int end2 = untypedList.endRange(end);
		final AnnotationToResolveList result = new AnnotationToResolveList(end2 - start2);
		result.getUntypedList().addRange(untypedList, start2, end2);
		return result;
	}

	public List<AnnotationToResolve> toGeneric() {
		return new GenericList<AnnotationToResolve>(this);
	}

}
