/*
 * Typed list of StringMap_Entry objects on ListBase's untyped storage, the type
 * StringMap.entries() returns. Entries are stored directly and cast back with
 * Any_as_data_StringMap_Entry.cast on read, and searches such as indexOf and includes pass the
 * entry itself to the untyped list. from() and share() turn other lists into this type, while
 * toGeneric() and iterator() go through GenericList.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class StringMap_EntryList extends ListBase implements Iterable<StringMap_Entry>
{
	/**
	 * Shared instance created with the Integer.MIN_VALUE sentinel capacity rather than a real
	 * size.
	 */
	public static final StringMap_EntryList empty = new StringMap_EntryList(Integer.MIN_VALUE);

	public StringMap_EntryList()
	{
		this(4);
	}

	public StringMap_EntryList(int capacity)
	{
		super(capacity);
	}

	public void add(StringMap_Entry value)
	{
		getUntypedList().add(value);
	}

	public void addAll(StringMap_EntryList values)
	{
		getUntypedList().addAll(values.getUntypedList());
	}

	public StringMap_EntryList addThis(StringMap_Entry value)
	{
		add(value);
		return this;
	}

	/**
	 * slice(0) with its Integer.MAX_VALUE end gives a new list over the full range.
	 */
	public StringMap_EntryList copy()
	{
		return slice(0);
	}

	public StringMap_Entry first()
	{
		return Any_as_data_StringMap_Entry.cast(getUntypedList().first());
	}

	/**
	 * Wraps the java.util.List in GenericList, converts it to an untyped list and hands it to
	 * share, which drops any element that is not an entry.
	 */
	public static StringMap_EntryList from(List<StringMap_Entry> values)
	{
		return share(new GenericList<>(values).toAnyList());
	}

	public StringMap_Entry get(int index)
	{
		return Any_as_data_StringMap_Entry.cast(getUntypedList().get(index));
	}

	public boolean includes(StringMap_Entry value)
	{
		return indexOf(value) != -1;
	}

	public int indexOf(StringMap_Entry value)
	{
		return indexOf(value, 0);
	}

	public int indexOf(StringMap_Entry value, int start)
	{
		return getUntypedList().indexOf(value, start);
	}

	public void insertAll(int index, StringMap_EntryList values)
	{
		getUntypedList().insertAll(index, values.getUntypedList());
	}

	public void insertAt(int index, StringMap_Entry value)
	{
		getUntypedList().insertAt(index, value);
	}

	@Override
	public Iterator<StringMap_Entry> iterator()
	{
		return toGeneric().iterator();
	}

	public StringMap_Entry last()
	{
		return Any_as_data_StringMap_Entry.cast(getUntypedList().last());
	}

	public int lastIndexOf(StringMap_Entry value)
	{
		// Starting at Integer.MAX_VALUE lets the backward search cover the whole list.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(StringMap_Entry value, int start)
	{
		return getUntypedList().lastIndexOf(value, start);
	}

	public void set(int index, StringMap_Entry value)
	{
		getUntypedList().set(index, value);
	}

	/**
	 * Sizes the result to the source length but adds only StringMap_Entry elements; if any element
	 * has another type, isUnknown is true when shareWith is called. Example: four source elements,
	 * one of them a string, yield three entries.
	 */
	public static StringMap_EntryList share(ListBase values)
	{
		UntypedList l = values.getUntypedList();
		int n = l.length();
		StringMap_EntryList r = new StringMap_EntryList(n);
		boolean isUnknown = false;
		for (int i = 0; i < n; i++)
		{
			Object v = l.get(i);
			if (v instanceof StringMap_Entry)
				r.add(StringMap_Entry.class.cast(v));
			else
				isUnknown = true;
		}
		r.shareWith(values, isUnknown);
		return r;
	}

	public StringMap_Entry single()
	{
		return Any_as_data_StringMap_Entry.cast(getUntypedList().single());
	}

	public StringMap_EntryList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Narrows the bounds with startRange and endRange before sizing the result to end - start and
	 * copying that range with addRange.
	 */
	public StringMap_EntryList slice(int start, int end)
	{
		UntypedList l = getUntypedList();
		start = l.startRange(start);
		end = l.endRange(end);
		StringMap_EntryList r = new StringMap_EntryList(end - start);
		r.getUntypedList().addRange(l, start, end);
		return r;
	}

	public List<StringMap_Entry> toGeneric()
	{
		return new GenericList<>(this);
	}
}
