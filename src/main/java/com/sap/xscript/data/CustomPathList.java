/*
 * Typed list of CustomPath values built on ListBase, where every operation forwards to the
 * underlying UntypedList and casts results back through Any_as_data_CustomPath. share is the
 * bridge from any ListBase and copies in only its CustomPath items; from goes through share, while
 * copy and slice build a fresh list with addRange over the adjusted range.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class CustomPathList extends ListBase implements Iterable<CustomPath>
{
	public CustomPathList()
	{
		this(4);
	}
	
	public CustomPathList(int capacity)
	{
		super(capacity);
	}
	
	public void add(CustomPath item)
	{
		getUntypedList().add(item);
	}
	
	public void addAll(CustomPathList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public CustomPathList addThis(CustomPath item)
	{
		add(item);
		return this;
	}
	
	public CustomPathList copy()
	{
		return slice(0);
	}
	
	public CustomPath first()
	{
		return Any_as_data_CustomPath.cast(getUntypedList().first());
	}
	
	public static CustomPathList from(List<CustomPath> list)
	{
		return CustomPathList.share(new GenericList<CustomPath>(list).toAnyList());
	}
	
	public CustomPath get(int index)
	{
		return Any_as_data_CustomPath.cast(getUntypedList().get(index));
	}
	
	public boolean includes(CustomPath item)
	{
		// Searches from index 0 and treats -1 from indexOf as absent.
		return indexOf(item) != -1;
	}
	
	public int indexOf(CustomPath item)
	{
		return indexOf(item, 0);
	}
	
	public int indexOf(CustomPath item, int start)
	{
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(int index, CustomPathList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(int index, CustomPath item)
	{
		getUntypedList().insertAt(index, item);
	}
	
	public Iterator<CustomPath> iterator()
	{
		// Each call wraps this list in a new GenericList and iterates that wrapper.
		return toGeneric().iterator();
	}
	
	public CustomPath last()
	{
		return Any_as_data_CustomPath.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(CustomPath item)
	{
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(CustomPath item, int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}
	
	public void set(int index, CustomPath item)
	{
		getUntypedList().set(index, item);
	}
	
	public static CustomPathList share(ListBase list)
	{
		final UntypedList untyped = list.getUntypedList();
		final int count = untyped.length();
		final CustomPathList result = new CustomPathList(count);

		// Items that are not CustomPath are left out of result; hasOther records whether any were
		// skipped and is handed to shareWith together with the source list.
		boolean hasOther = false;
		for (int i = 0; i < count; i++)
		{
			final Object item = untyped.get(i);
			if (item instanceof CustomPath)
				result.add((CustomPath)item);
			else
				hasOther = true;
		}

		result.shareWith(list, hasOther);
		return result;
	}
	
	public CustomPath single()
	{
		return Any_as_data_CustomPath.cast(getUntypedList().single());
	}
	
	public CustomPathList slice(int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}
	
	public CustomPathList slice(int start, int end)
	{
		final UntypedList untyped = getUntypedList();
		// Both bounds pass through startRange and endRange before count is taken, so count and
		// addRange use the adjusted range rather than raw values such as the Integer.MAX_VALUE end
		// passed by slice(start).
		start = untyped.startRange(start);
		end = untyped.endRange(end);

		int count = end - start;

		final CustomPathList result = new CustomPathList(count);
		result.getUntypedList().addRange(untyped, start, end);
		return result;
	}
	
	public List<CustomPath> toGeneric()
	{
		return new GenericList<CustomPath>(this);
	}
	public static final CustomPathList empty = new CustomPathList(Integer.MIN_VALUE);
}
