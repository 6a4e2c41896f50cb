/*
 * Wraps the ListBase untyped storage as a list of GuidValue items: each accessor reads or writes
 * that storage and casts elements back through Any_as_data_GuidValue. New lists come from the
 * constructors, from(), share() or slice(), and copy() is slice(0). share() is where a typed
 * wrapper and an untyped list come to hold the same storage.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.List;

public
class GuidValueList extends ListBase implements Iterable<GuidValue> {
	
	public void add(final GuidValue item) {
		getUntypedList().add(item);
	}
	
	public void addAll(final GuidValueList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	/**
	 * Returns this after adding, so adds can be chained, e.g. list.addThis(a).addThis(b).
	 */
	public GuidValueList addThis(final GuidValue item) {
		add(item);
		return this;
	}
	
	public GuidValueList copy() {
		return slice(0);
	}
	
	public GuidValue first() {
		return Any_as_data_GuidValue.cast(getUntypedList().first());
	}
	
	public static
	
	GuidValueList from(final List<GuidValue> list) {
		return share(new GenericList<GuidValue>(list).toAnyList());
	}
	
	public GuidValue get(final int index) {
		return Any_as_data_GuidValue.cast(getUntypedList().get(index));
	}
	
	public boolean includes(final GuidValue item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(final GuidValue item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(final GuidValue item, final int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(final int index, final GuidValueList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final GuidValue item) {
		getUntypedList().insertAt(index, item);
	}
	
	@Override
	public java.util.Iterator<GuidValue> iterator() {
		return toGeneric().iterator();
	}
	
	public GuidValue last() {
		return Any_as_data_GuidValue.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(final GuidValue item) {
		// Passes Integer.MAX_VALUE as the start position, so the caller does not need to supply an
		// index.
		return lastIndexOf(item, 2147483647);
	}
	
	public int lastIndexOf(final GuidValue item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	// Constructors
	public GuidValueList() {
		// The default capacity is 4; Integer.MIN_VALUE is instead the sentinel that ListBase maps
		// to an EmptyList.
		this(4);
	}
	
	public GuidValueList(final int capacity) {
		super(capacity);
	}
	
	public void set(final int index, final GuidValue item) {
		getUntypedList().set(index, item);
	}
	
	public static
	
	GuidValueList share(final ListBase list) {
		// Copies every GuidValue item of the source into a new list. If any item has another type,
		// replace is set and shareWith hands the filtered storage to the source; otherwise the
		// result takes over the source's storage. Example: source [g1, 5, g2] gives result [g1,
		// g2], and the source now holds that same two-item storage.
		final UntypedList source = list.getUntypedList();
		final int length = source.length();
		
		final GuidValueList result = new GuidValueList(length);
		boolean replace = false;
		for (int index = 0; index < length; ++index) {
			final Object item = source.get(index);
			
			if (item instanceof GuidValue) {
				result.add((GuidValue)item);
			} else {
				replace = true;
			}
		}
		
		result.shareWith(list, replace);
		return result;
	}
	
	public GuidValue single() {
		return Any_as_data_GuidValue.cast(getUntypedList().single());
	}
	
	public GuidValueList slice(final int start) {
		return slice(start, 2147483647);
	}
	
	public GuidValueList slice(final int start, final int end) {
		final UntypedList source = getUntypedList();
		final int firstIndex = source.startRange(start);
		final int lastIndex = source.endRange(end);
	
		// Capacity is the resolved range width, e.g. firstIndex 1 and lastIndex 4 give a
		// three-item list.
		final GuidValueList destination = new GuidValueList(lastIndex - firstIndex);
		destination.getUntypedList().addRange(source, firstIndex, lastIndex);
		return destination;
	}
	
	public List<GuidValue> toGeneric() {
		return new GenericList<GuidValue>(this);
	}
	
	public static
	final GuidValueList empty = new GuidValueList(Integer.MIN_VALUE);
}
