/*
 * Typed list of ComplexValue elements in which entries may be null, and every read goes through
 * the nullable cast. It offers the same add, search, insert and slice operations as
 * ComplexValueList, but it has no data type, no paging data and no equal. share admits each
 * element that passes Any_isNullable_data_ComplexValue.check and drops the rest.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public
class ComplexValueListWithNulls extends ListBase implements Iterable<ComplexValue>
{
	public
	ComplexValueListWithNulls()
	{
		this(4);
	}

	public
	ComplexValueListWithNulls(final int capacity)
	{
		super(capacity);
	}

	public
	void add(final ComplexValue item)
	{
		getUntypedList().add(item);
	}

	public
	void addAll(final ComplexValueListWithNulls list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public
	ComplexValueListWithNulls addThis(final ComplexValue item)
	{
		add(item);
		return this;
	}

	public
	ComplexValueListWithNulls copy()
	{
		// A slice from index 0 with no end bound, so the copy holds every element in a new list.
		return slice(0);
	}

	public
	ComplexValue first()
	{
		// first, get, last and single all use the nullable cast, unlike the required cast in
		// ComplexValueList.get.
		return Any_asNullable_data_ComplexValue.cast(getUntypedList().first());
	}

	public static
	ComplexValueListWithNulls from(final List<ComplexValue> list)
	{
		return share(new GenericList<ComplexValue>(list).toAnyList());
	}

	public
	ComplexValue get(final int index)
	{
		return Any_asNullable_data_ComplexValue.cast(getUntypedList().get(index));
	}

	public
	boolean includes(final ComplexValue item)
	{
		return indexOf(item) != -1;
	}

	public
	int indexOf(final ComplexValue item)
	{
		return indexOf(item, 0);
	}

	public
	int indexOf(final ComplexValue item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public
	void insertAll(final int index, final ComplexValueListWithNulls list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public
	void insertAt(final int index, final ComplexValue item)
	{
		getUntypedList().insertAt(index, item);
	}

	public
	Iterator<ComplexValue> iterator()
	{
		return toGeneric().iterator();
	}

	public
	ComplexValue last()
	{
		return Any_asNullable_data_ComplexValue.cast(getUntypedList().last());
	}

	public
	int lastIndexOf(final ComplexValue item)
	{
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public
	int lastIndexOf(final ComplexValue item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public
	void set(final int index, final ComplexValue item)
	{
		getUntypedList().set(index, item);
	}

	public static
	ComplexValueListWithNulls share(final ListBase list)
	{
		final UntypedList anyList = list.getUntypedList();
		final int size = anyList.length();
		final ComplexValueListWithNulls result = new ComplexValueListWithNulls(size);
		boolean hasChange = false;
		for(int i = 0; i < size; ++i)
		{
			final Object anyComplexValue = anyList.get(i);
			// An element is kept when the nullable check accepts it. Any rejected element is
			// dropped and sets hasChange, which is then passed to shareWith with the source.
			if(Any_isNullable_data_ComplexValue.check(anyComplexValue))
			{
				result.add((ComplexValue)anyComplexValue);
			}
			else
			{
				hasChange = true;
			}
		}
		result.shareWith(list, hasChange);
		return result;
	}

	public
	ComplexValue single()
	{
		return Any_asNullable_data_ComplexValue.cast(getUntypedList().single());
	}

	public
	ComplexValueListWithNulls slice(final int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	public
	ComplexValueListWithNulls slice(final int start, final int end)
	{
		final UntypedList list = getUntypedList();
		// Both bounds are normalized by the untyped list, and the result is sized to endRange -
		// startRange before that range is added.
		final int startRange = list.startRange(start);
		final int endRange = list.endRange(end);
		final ComplexValueListWithNulls result = new ComplexValueListWithNulls(endRange - startRange);
		result.getUntypedList().addRange(list, startRange, endRange);
		return result;
	}

	public
	List<ComplexValue> toGeneric()
	{
		return new GenericList<ComplexValue>(this);
	}

	public static final ComplexValueListWithNulls empty = new ComplexValueListWithNulls(Integer.MIN_VALUE);
}
