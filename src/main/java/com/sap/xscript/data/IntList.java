/*
 * Stores ints in the ListBase untyped storage boxed as IntValue objects: writes wrap with
 * IntValue.of, and reads unwrap with IntValue.unwrap, which throws CastException if an element is
 * not an IntValue. Searches wrap the probe int the same way, and IntValue.equals compares by
 * value, so a fresh box can match a stored one. from() and share() build typed lists over untyped
 * lists.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.List;

public
class IntList extends ListBase implements Iterable<Integer> {
	
	public void add(final int item) {
		getUntypedList().add(IntValue.of(item));
	}
	
	public void addAll(final IntList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public IntList addThis(final int item) {
		add(item);
		return this;
	}
	
	public IntList copy() {
		return slice(0);
	}
	
	public int first() {
		return IntValue.unwrap(getUntypedList().first());
	}
	
	public static
	
	IntList from(final List<Integer> list) {
		// GenericList.OfInt turns the java.util list into an untyped list, and share() then keeps
		// only its IntValue items.
		return share(new GenericList.OfInt(list).toAnyList());
	}
	
	public int get(final int index) {
		return IntValue.unwrap(getUntypedList().get(index));
	}
	
	public boolean includes(final int item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(final int item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(final int item, final int start) {
		return getUntypedList().indexOf(IntValue.of(item), start);
	}
	
	public void insertAll(final int index, final IntList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final int item) {
		getUntypedList().insertAt(index, IntValue.of(item));
	}
	
	@Override
	public java.util.Iterator<Integer> iterator() {
		return toGeneric().iterator();
	}
	
	public int last() {
		return IntValue.unwrap(getUntypedList().last());
	}
	
	public int lastIndexOf(final int item) {
		return lastIndexOf(item, 2147483647);
	}
	
	public int lastIndexOf(final int item, final int start) {
		return getUntypedList().lastIndexOf(IntValue.of(item), start);
	}
	
	// Constructors
	public IntList() {
		this(4);
	}
	
	public IntList(final int capacity) {
		super(capacity);
	}
	
	public void set(final int index, final int item) {
		getUntypedList().set(index, IntValue.of(item));
	}
	
	public static
	
	IntList share(final ListBase list) {
		final UntypedList source = list.getUntypedList();
		final int length = source.length();
		
		final IntList result = new IntList(length);
		boolean replace = false;
		for (int index = 0; index < length; ++index) {
			final Object item = source.get(index);
			
			if (item instanceof IntValue) {
				// Unwrapping and adding again stores a new IntValue box holding the same int.
				result.add(IntValue.unwrap(item));
			} else {
				// Any non-IntValue item, e.g. a string, marks the source for replacement, so the
				// source ends up sharing the filtered storage.
				replace = true;
			}
		}
		
		result.shareWith(list, replace);
		return result;
	}
	
	public int single() {
		return IntValue.unwrap(getUntypedList().single());
	}
	
	public IntList slice(final int start) {
		return slice(start, 2147483647);
	}
	
	public IntList slice(final int start, final int end) {
		final UntypedList source = getUntypedList();
		final int firstIndex = source.startRange(start);
		final int lastIndex = source.endRange(end);
	
		// Sized to the range, e.g. resolved indexes 2 to 5 allocate capacity 3.
		final IntList destination = new IntList(lastIndex - firstIndex);
		destination.getUntypedList().addRange(source, firstIndex, lastIndex);
		return destination;
	}
	
	public List<Integer> toGeneric() {
		return new GenericList.OfInt(this);
	}
	
	/**
	 * Integer.MIN_VALUE is the capacity sentinel that makes ListBase use an EmptyList.
	 */
	public static
	final IntList empty = new IntList(Integer.MIN_VALUE);
}
