/*
 * Typed list of SortItem values on top of the untyped list that ListBase holds. Every accessor
 * delegates to getUntypedList() and casts results back with Any_as_data_SortItem.cast, while
 * values go in unwrapped. Conversions run both ways: from() and share() build a list out of a
 * java.util.List or any ListBase, and toGeneric() and iterator() expose the contents through
 * GenericList.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class SortItemList extends ListBase implements Iterable<SortItem>
{
	/**
	 * Shared instance built with the Integer.MIN_VALUE capacity instead of a real size, the same
	 * sentinel StringMap uses to pick an empty backing map.
	 */
	public static final SortItemList empty = new SortItemList(Integer.MIN_VALUE);

	public SortItemList()
	{
		this(4);
	}

	public SortItemList(int capacity)
	{
		super(capacity);
	}

	public void add(SortItem value)
	{
		getUntypedList().add(value);
	}

	public void addAll(SortItemList values)
	{
		getUntypedList().addAll(values.getUntypedList());
	}

	public SortItemList addThis(SortItem value)
	{
		add(value);
		return this;
	}

	/**
	 * slice(0) runs to Integer.MAX_VALUE, which slice passes through endRange, so the copy covers
	 * the full list.
	 */
	public SortItemList copy()
	{
		return slice(0);
	}

	public SortItem first()
	{
		return Any_as_data_SortItem.cast(getUntypedList().first());
	}

	public static SortItemList from(List<SortItem> values)
	{
		return share(new GenericList<>(values).toAnyList());
	}

	public SortItem get(int index)
	{
		return Any_as_data_SortItem.cast(getUntypedList().get(index));
	}

	public boolean includes(SortItem value)
	{
		return indexOf(value) != -1;
	}

	public int indexOf(SortItem value)
	{
		return indexOf(value, 0);
	}

	public int indexOf(SortItem value, int start)
	{
		return getUntypedList().indexOf(value, start);
	}

	public void insertAll(int index, SortItemList values)
	{
		getUntypedList().insertAll(index, values.getUntypedList());
	}

	public void insertAt(int index, SortItem value)
	{
		getUntypedList().insertAt(index, value);
	}

	@Override
	public Iterator<SortItem> iterator()
	{
		return toGeneric().iterator();
	}

	public SortItem last()
	{
		return Any_as_data_SortItem.cast(getUntypedList().last());
	}

	public int lastIndexOf(SortItem value)
	{
		return lastIndexOf(value, Integer.MAX_VALUE);
	}

	public int lastIndexOf(SortItem value, int start)
	{
		return getUntypedList().lastIndexOf(value, start);
	}

	public void set(int index, SortItem value)
	{
		getUntypedList().set(index, value);
	}

	/**
	 * Copies each element that is a SortItem into a new list sized to the source and skips
	 * anything else; whether something was skipped is passed with the source to shareWith.
	 * Example: a three-element source with one non-SortItem yields two items and isUnknown true.
	 */
	public static SortItemList share(ListBase values)
	{
		UntypedList l = values.getUntypedList();
		int n = l.length();
		SortItemList r = new SortItemList(n);
		boolean isUnknown = false;
		for (int i = 0; i < n; i++)
		{
			Object v = l.get(i);
			if (v instanceof SortItem)
				r.add(SortItem.class.cast(v));
			else
				isUnknown = true;
		}
		r.shareWith(values, isUnknown);
		return r;
	}

	public SortItem single()
	{
		return Any_as_data_SortItem.cast(getUntypedList().single());
	}

	public SortItemList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Both bounds go through the untyped list's startRange and endRange first, so the capacity end
	 * - start and the addRange call use the adjusted range, not the raw arguments.
	 */
	public SortItemList slice(int start, int end)
	{
		UntypedList l = getUntypedList();
		start = l.startRange(start);
		end = l.endRange(end);
		SortItemList r = new SortItemList(end - start);
		r.getUntypedList().addRange(l, start, end);
		return r;
	}

	public List<SortItem> toGeneric()
	{
		return new GenericList<>(this);
	}
}
