/*
 * Typed list of ComplexValue elements kept in ListBase's untyped list, with each element cast on
 * read. Besides the elements it carries a data type, paging data (next link, read link, total
 * count) and a reference flag, none of which take part in equal, copy or slice. share builds a
 * typed list from any ListBase by keeping only ComplexValue elements. withNulls hands this list to
 * ComplexValueListWithNulls.share.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public
class ComplexValueList extends ListBase implements Iterable<ComplexValue>
{
	public
	ComplexValueList()
	{
		this(4);
	}

	public
	ComplexValueList(final int capacity)
	{
		super(capacity);
	}

	public
	void add(final ComplexValue item)
	{
		getUntypedList().add(item);
	}

	public
	void addAll(final ComplexValueList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public
	ComplexValueList addNullable(final ComplexValue item)
	{
		// Adds without any check, just like add, but returns this so calls can be chained.
		getUntypedList().add(item);
		return this;
	}

	public
	ComplexValueList addThis(final ComplexValue item)
	{
		add(item);
		return this;
	}

	public static
	ComplexValueList castRequired(final DataValue value)
	{
		return Any_as_data_ComplexValueList.cast(value);
	}

	public
	ComplexValueList copy()
	{
		// A slice from index 0 with no end bound, so the copy is a new list holding every element.
		return slice(0);
	}

	public static
	boolean equal(final ComplexValueList a, final ComplexValueList b)
	{
		// Lists are compared position by position. Type, paging data and the reference flag are
		// ignored.
		if(a != null && b != null)
		{
			final int size = a.length();
			if(size != b.length())
			{
				return false;
			}
			for(int i = 0; i < size; ++i)
			{
				final ComplexValue aValue = a.getNullable(i);
				final ComplexValue bValue = b.getNullable(i);
				// A null matches only a null at the same index: [x, null] equals [x, null] but not
				// [x, y].
				if(aValue == null || bValue == null)
				{
					if((aValue == null) != (bValue == null))
					{
						return false;
					}
				}
				else
				{
					if(!ComplexValue.equal(aValue, bValue))
					{
						return false;
					}
				}
			}
			return true;
		}
		// Two null lists are equal; a null list and a non-null list are not.
		return (a == null) == (b == null);
	}

	public
	ComplexValue first()
	{
		return Any_as_data_ComplexValue.cast(getUntypedList().first());
	}

	public static
	ComplexValueList from(final List<ComplexValue> list)
	{
		return share(new GenericList<ComplexValue>(list).toAnyList());
	}

	public static
	ComplexValueList fromNullable(final List<ComplexValue> list)
	{
		return shareNullable(new GenericList<ComplexValue>(list).toAnyList());
	}

	public
	ComplexValue get(final int index)
	{
		// get, first, last and single use the required cast, while getNullable uses the nullable
		// one.
		return Any_as_data_ComplexValue.cast(getUntypedList().get(index));
	}

	public
	DataType getDataType()
	{
		return my_type;
	}

	public
	String getNextLink()
	{
		return nextLink_;
	}

	public
	ComplexValue getNullable(final int index)
	{
		return Any_asNullable_data_ComplexValue.cast(getUntypedList().get(index));
	}

	public
	String getReadLink()
	{
		return readLink_;
	}

	public
	Long getTotalCount()
	{
		return totalCount_;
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
	void insertAll(final int index, final ComplexValueList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public
	void insertAt(final int index, final ComplexValue item)
	{
		getUntypedList().insertAt(index, item);
	}

	public
	boolean isReference()
	{
		return isReference_;
	}

	public
	Iterator<ComplexValue> iterator()
	{
		return toGeneric().iterator();
	}

	public
	ComplexValue last()
	{
		return Any_as_data_ComplexValue.cast(getUntypedList().last());
	}

	public
	int lastIndexOf(final ComplexValue item)
	{
		// Integer.MAX_VALUE is passed as the start, so the caller sets no upper bound and the
		// untyped list handles the range.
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

	public
	void setNextLink(final String value)
	{
		nextLink_ = value;
	}

	public
	void setNullable(final int index, final ComplexValue item)
	{
		getUntypedList().set(index, item);
	}

	public
	void setReadLink(final String value)
	{
		readLink_ = value;
	}

	public
	void setReference(final boolean value)
	{
		isReference_ = value;
	}

	public
	void setTotalCount(final Long value)
	{
		totalCount_ = value;
	}

	public static
	ComplexValueList share(final ListBase list)
	{
		final UntypedList anyList = list.getUntypedList();
		final int size = anyList.length();
		final ComplexValueList result = new ComplexValueList(size);
		boolean hasChange = false;
		for(int i = 0; i < size; ++i)
		{
			// An element is kept only if it is a ComplexValue instance, so nulls and other objects
			// are dropped. For example, [v1, "x", null, v2] gives [v1, v2] with hasChange true.
			final Object anyComplexValue = anyList.get(i);
			if(anyComplexValue instanceof ComplexValue)
			{
				result.add((ComplexValue)anyComplexValue);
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

	public static
	ComplexValueList shareNullable(final ListBase list)
	{
		return Share_withNullable_ComplexValueList.call(list);
	}

	public
	ComplexValue single()
	{
		return Any_as_data_ComplexValue.cast(getUntypedList().single());
	}

	public
	ComplexValueList slice(final int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}

	public
	ComplexValueList slice(final int start, final int end)
	{
		final UntypedList list = getUntypedList();
		// The untyped list normalizes both bounds. The result is sized to endRange - startRange
		// and receives exactly that range.
		final int startRange = list.startRange(start);
		final int endRange = list.endRange(end);
		final ComplexValueList result = new ComplexValueList(endRange - startRange);
		result.getUntypedList().addRange(list, startRange, endRange);
		return result;
	}

	public
	List<ComplexValue> toGeneric()
	{
		return new GenericList<ComplexValue>(this);
	}

	public
	ComplexValueList withItemType(final DataType itemType)
	{
		// Changes this list's type in place and returns this rather than a new list.
		my_type = DataType.listOf(itemType);
		return this;
	}

	public
	ComplexValueListWithNulls withNulls()
	{
		return ComplexValueListWithNulls.share(this);
	}

	public
	ComplexValueList withType(final DataType type)
	{
		my_type = type;
		return this;
	}

	public static final ComplexValueList empty = new ComplexValueList(Integer.MIN_VALUE);
	private static final DataType TYPE = DataType.listOf(ComplexType.undefined);
	/**
	 * Starts as a list of ComplexType.undefined until withType or withItemType replaces it.
	 */
	private DataType my_type = TYPE;
	private String nextLink_;
	private String readLink_;
	private Long totalCount_;
	private boolean isReference_ = false;
}
