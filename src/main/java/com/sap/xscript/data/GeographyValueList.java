/*
 * Typed view of GeographyValue items kept in ListBase's untyped storage. Reads go through
 * getUntypedList and are cast back with Any_as_data_GeographyValue, and writes pass items straight
 * through to it. share builds a typed list from any ListBase, copying only the items that are
 * GeographyValue instances. slice and copy build a new list from a range of this one.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class GeographyValueList extends ListBase implements Iterable<GeographyValue> {
	public static final GeographyValueList empty = new GeographyValueList(Integer.MIN_VALUE);
	
	public GeographyValueList() {
		// The no-argument form starts with capacity 4.
		this(4);
	}
	
	public GeographyValueList(final int capacity) {
		super(capacity);
	}
	
	public void add(final GeographyValue item) {
		getUntypedList().add(item);
	}

	public void addAll(final GeographyValueList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public GeographyValueList addThis(final GeographyValue item) {
		this.add(item);
		return this;
	}
	
	public GeographyValueList copy() {
		// Slices from 0 with end Integer.MAX_VALUE; endRange converts that end into the actual end
		// index used.
		return this.slice(0);
	}
	
	public GeographyValue first() {
		return Any_as_data_GeographyValue.cast(getUntypedList().first());
	}
		
	public static GeographyValueList from(final List<GeographyValue> list) {
		// Wraps the Java list in a GenericList and converts it with share, so any item that is not
		// a GeographyValue is left out.
		return GeographyValueList.share(new GenericList<GeographyValue>(list).toAnyList());
	}

	public GeographyValue get(final int index) {
		return Any_as_data_GeographyValue.cast(getUntypedList().get(index));
	}

	public boolean includes(final GeographyValue item) {
		// indexOf returns -1 when the item is absent, so the search starts at index 0 and covers
		// the list from there.
		return indexOf(item) != -1;
	}
	
	public int indexOf(final GeographyValue item) {
		return indexOf(item, 0);
	}

	public int indexOf(final GeographyValue item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final GeographyValueList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final GeographyValue item) {
		getUntypedList().insertAt(index, item);
	}
	
	public Iterator<GeographyValue> iterator() {
		return this.toGeneric().iterator();
	}
	
	public GeographyValue last() {
		return Any_as_data_GeographyValue.cast(getUntypedList().last());
	}

	public int lastIndexOf(final GeographyValue item) {
		// Passes Integer.MAX_VALUE as the start, so the caller's bound does not limit the backward
		// search.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final GeographyValue item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	public void set(final int index, final GeographyValue item) {
		getUntypedList().set(index, item);
	}
	
	public static GeographyValueList share(final ListBase list) {
		final UntypedList shared = list.getUntypedList();
		final int length = shared.length();
		final GeographyValueList result = new GeographyValueList(length);
		// Becomes true once any source item is skipped because it is not a GeographyValue.
		boolean without = false;
		
		// For a source holding a point, a string and a polygon, result holds the point and the
		// polygon, and without is true.
		for (int index = 0; index < length; ++index) {
			final Object item = shared.get(index);

			if (item instanceof GeographyValue) {
				result.add(((GeographyValue)item));
			}
			else {
				without = true;
			}
		}
			        
		// The source list and the flag are handed to shareWith only after the filtered copy is
		// complete.
		result.shareWith(list, without);

		return result;
	}
	
	public GeographyValue single() {
		return Any_as_data_GeographyValue.cast(getUntypedList().single());
	}
	
	public GeographyValueList slice(final int start) {
		return slice(start, Integer.MAX_VALUE);
	}

	public GeographyValueList slice(final int start, final int end) {
		final UntypedList shared = getUntypedList();
		// startRange and endRange turn the requested bounds into actual indexes. The new list's
		// capacity is their difference; for example, 1 and 3 give 2.
		final int actualStart = shared.startRange(start);
		final int actualEnd = shared.endRange(end);
		final GeographyValueList result = new GeographyValueList(actualEnd - actualStart);
		
		result.getUntypedList().addRange(shared, actualStart, actualEnd);

		return result;
	}
	
	public List<GeographyValue> toGeneric() {
		// iterator goes through this GenericList wrapper around the list itself.
		return new GenericList<GeographyValue>(this);
	}
}
