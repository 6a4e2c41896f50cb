/*
 * Holds BigInteger values in the ListBase untyped storage boxed as IntegerValue: add, set and
 * insert wrap with IntegerValue.of, and reads unwrap through IntegerValue.unwrap, which throws
 * CastException for any other element. Search methods wrap the probe the same way, and
 * IntegerValue.equals compares the numbers, so an equal BigInteger finds a stored one. share()
 * filters an untyped list down to its IntegerValue items and links both lists to one storage.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.math.BigInteger;
import java.util.List;

public
class IntegerList extends ListBase implements Iterable<BigInteger> {
	
	public void add(final BigInteger item) {
		getUntypedList().add(IntegerValue.of(item));
	}
	
	public void addAll(final IntegerList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public IntegerList addThis(final BigInteger item) {
		add(item);
		return this;
	}
	
	public IntegerList copy() {
		return slice(0);
	}
	
	public BigInteger first() {
		return IntegerValue.unwrap(getUntypedList().first());
	}
	
	public static
	
	IntegerList from(final List<BigInteger> list) {
		// GenericList.OfInteger produces the untyped form of the java.util list, which share()
		// then filters.
		return share(new GenericList.OfInteger(list).toAnyList());
	}
	
	public BigInteger get(final int index) {
		return IntegerValue.unwrap(getUntypedList().get(index));
	}
	
	public boolean includes(final BigInteger item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(final BigInteger item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(final BigInteger item, final int start) {
		return getUntypedList().indexOf(IntegerValue.of(item), start);
	}
	
	public void insertAll(final int index, final IntegerList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final BigInteger item) {
		getUntypedList().insertAt(index, IntegerValue.of(item));
	}
	
	@Override
	public java.util.Iterator<BigInteger> iterator() {
		return toGeneric().iterator();
	}
	
	public BigInteger last() {
		return IntegerValue.unwrap(getUntypedList().last());
	}
	
	public int lastIndexOf(final BigInteger item) {
		return lastIndexOf(item, 2147483647);
	}
	
	public int lastIndexOf(final BigInteger item, final int start) {
		return getUntypedList().lastIndexOf(IntegerValue.of(item), start);
	}
	
	// Constructors
	public IntegerList() {
		this(4);
	}
	
	public IntegerList(final int capacity) {
		super(capacity);
	}
	
	public void set(final int index, final BigInteger item) {
		getUntypedList().set(index, IntegerValue.of(item));
	}
	
	public static
	
	IntegerList share(final ListBase list) {
		final UntypedList source = list.getUntypedList();
		final int length = source.length();
		
		final IntegerList result = new IntegerList(length);
		boolean replace = false;
		for (int index = 0; index < length; ++index) {
			final Object item = source.get(index);
			
			if (item instanceof IntegerValue) {
				// Re-adding through add() wraps the unwrapped BigInteger in a new IntegerValue.
				result.add(IntegerValue.unwrap(item));
			} else {
				// A foreign item flags replace, so shareWith gives the source this filtered
				// storage instead of the result adopting the source's. Example: [1, "a", 2] yields
				// [1, 2] in both lists afterwards.
				replace = true;
			}
		}
		
		result.shareWith(list, replace);
		return result;
	}
	
	public BigInteger single() {
		return IntegerValue.unwrap(getUntypedList().single());
	}
	
	public IntegerList slice(final int start) {
		return slice(start, 2147483647);
	}
	
	public IntegerList slice(final int start, final int end) {
		final UntypedList source = getUntypedList();
		final int firstIndex = source.startRange(start);
		final int lastIndex = source.endRange(end);
	
		// Capacity equals the resolved range width, e.g. firstIndex 0 and lastIndex 4 give 4.
		final IntegerList destination = new IntegerList(lastIndex - firstIndex);
		destination.getUntypedList().addRange(source, firstIndex, lastIndex);
		return destination;
	}
	
	public List<BigInteger> toGeneric() {
		return new GenericList.OfInteger(this);
	}
	
	/**
	 * Integer.MIN_VALUE is the capacity sentinel for an EmptyList backing store.
	 */
	public static
	final IntegerList empty = new IntegerList(Integer.MIN_VALUE);
}
