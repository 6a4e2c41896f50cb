/*
 * Typed list of ComplexValueMap_Entry objects kept in ListBase's untyped list;
 * ComplexValueMap.entries fills one of these. Reads cast each element with the required cast, and
 * searches, inserts and sets delegate to the untyped list. share builds a typed list from any
 * ListBase by keeping only ComplexValueMap_Entry instances, and slice and copy produce new lists
 * over a range.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public
class ComplexValueMap_EntryList extends ListBase implements Iterable<ComplexValueMap_Entry>
{
	public
	ComplexValueMap_EntryList()
	{
		this(4);
	}

	public
	ComplexValueMap_EntryList(final int capacity)
	{
		super(capacity);
	}

	public
	void add(final ComplexValueMap_Entry item)
	{
		getUntypedList().add(item);
	}

	public
	void addAll(final ComplexValueMap_EntryList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public
	ComplexValueMap_EntryList addThis(final ComplexValueMap_Entry item)
	{
		add(item);
		return this;
	}

	public
	ComplexValueMap_EntryList copy()
	{
		// A slice from index 0 with no end bound, giving a new list with every entry.
		return slice(0);
	}

	public
	ComplexValueMap_Entry first()
	{
		return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().first());
	}

	public static
	ComplexValueMap_EntryList from(final List<ComplexValueMap_Entry> list)
	{
		return share(new GenericList<ComplexValueMap_Entry>(list).toAnyList());
	}

	public
	ComplexValueMap_Entry get(final int index)
	{
		return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().get(index));
	}

	public
	boolean includes(final ComplexValueMap_Entry item)
	{
		return indexOf(item) != -1;
	}

	public
	int indexOf(final ComplexValueMap_Entry item)
	{
		return indexOf(item, 0);
	}

	public
	int indexOf(final ComplexValueMap_Entry item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public
	void insertAll(final int index, final ComplexValueMap_EntryList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public
	void insertAt(final int index, final ComplexValueMap_Entry item)
	{
		getUntypedList().insertAt(index, item);
	}

	public
	Iterator<ComplexValueMap_Entry> iterator()
	{
		return toGeneric().iterator();
	}

	public
	ComplexValueMap_Entry last()
	{
		return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().last());
	}

	public
	int lastIndexOf(final ComplexValueMap_Entry item)
	{
		// Integer.MAX_VALUE is passed as the start, so the caller sets no upper bound on the
		// backward search.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public
	int lastIndexOf(final ComplexValueMap_Entry item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public
	void set(final int index, final ComplexValueMap_Entry item)
	{
		getUntypedList().set(index, item);
	}

	public static
	ComplexValueMap_EntryList share(final ListBase list)
	{
		final UntypedList anyList = list.getUntypedList();
		final int size = anyList.length();
		final ComplexValueMap_EntryList result = new ComplexValueMap_EntryList(size);
		boolean hasChange = false;
		for(int i = 0; i < size; ++i)
		{
			final Object anyComplexValueMap_Entry = anyList.get(i);
			// Only ComplexValueMap_Entry instances are kept; nulls and other objects are dropped.
			// For example, [e1, null, e2] gives [e1, e2] with hasChange true.
			if(anyComplexValueMap_Entry instanceof ComplexValueMap_Entry)
			{
				result.add((ComplexValueMap_Entry)anyComplexValueMap_Entry);
			}
			else
			{
				hasChange = true;
			}
		}
		// shareWith receives the source list and whether any element was dropped.
		result.shareWith(list, hasChange);
		return result;
	}

	public
	ComplexValueMap_Entry single()
	{
		return Any_as_data_ComplexValueMap_Entry.cast(getUntypedList().single());
	}

	public
	ComplexValueMap_EntryList slice(final int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	public
	ComplexValueMap_EntryList slice(final int start, final int end)
	{
		final UntypedList list = getUntypedList();
		// The untyped list normalizes both bounds before the result is sized to endRange -
		// startRange and filled with that range.
		final int startRange = list.startRange(start);
		final int endRange = list.endRange(end);
		final ComplexValueMap_EntryList result = new ComplexValueMap_EntryList(endRange - startRange);
		result.getUntypedList().addRange(list, startRange, endRange);
		return result;
	}

	public
	List<ComplexValueMap_Entry> toGeneric()
	{
		return new GenericList<ComplexValueMap_Entry>(this);
	}

	public static final ComplexValueMap_EntryList empty = new ComplexValueMap_EntryList(Integer.MIN_VALUE);
}
