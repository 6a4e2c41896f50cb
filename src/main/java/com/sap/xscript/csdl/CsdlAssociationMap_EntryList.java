/*
 * Typed list of CsdlAssociationMap_Entry values layered over the untyped storage of ListBase. Each
 * accessor delegates to getUntypedList(), and reads are cast back through
 * Any_as_csdl_CsdlAssociationMap_Entry, while the typed write methods accept only the entry type.
 * share and from build a typed list from another list, and copy, slice and iterator each produce
 * new objects rather than handing out the storage.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

class CsdlAssociationMap_EntryList
	extends ListBase
	implements Iterable<CsdlAssociationMap_Entry>
{
	public static final CsdlAssociationMap_EntryList empty = new CsdlAssociationMap_EntryList(Integer.MIN_VALUE);

	/**
	 * Starts with room for 4 entries.
	 */
	public CsdlAssociationMap_EntryList()
	{
		this(4);
	}
	public CsdlAssociationMap_EntryList(final int capacity)
	{
		super(capacity);
	}

	public void add(final CsdlAssociationMap_Entry item)
	{
		getUntypedList().add(item);
	}
	public void addAll(final CsdlAssociationMap_EntryList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}
	public CsdlAssociationMap_EntryList addThis(final CsdlAssociationMap_Entry item)
	{
		this.add(item);
		return this;
	}

	/**
	 * Copies every element into a new list, since slice(0) passes Integer.MAX_VALUE as the end.
	 */
	public CsdlAssociationMap_EntryList copy()
	{
		return this.slice(0);
	}

	public CsdlAssociationMap_Entry first()
	{
		return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().first());
	}
	
	/**
	 * Wraps the Java list in a GenericList, converts it to an untyped list and hands it to share,
	 * which drops any elements of other types.
	 */
	public static CsdlAssociationMap_EntryList from(final List<CsdlAssociationMap_Entry> list)
	{
		return share(new GenericList<CsdlAssociationMap_Entry>(list).toAnyList());
	}

	public CsdlAssociationMap_Entry get(final int index)
	{
		return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().get(index));
	}

	public boolean includes(final CsdlAssociationMap_Entry item)
	{
		return this.indexOf(item) != -1;
	}
	public int indexOf(final CsdlAssociationMap_Entry item)
	{
		return this.indexOf(item, 0);
	}
	public int indexOf(final CsdlAssociationMap_Entry item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final CsdlAssociationMap_EntryList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	public void insertAt(final int index, final CsdlAssociationMap_Entry item)
	{
		getUntypedList().insertAt(index, item);
	}

	/**
	 * Builds a fresh GenericList wrapper on each call, so each iterator walks this list through
	 * its own wrapper.
	 */
	public Iterator<CsdlAssociationMap_Entry> iterator()
	{
		return this.toGeneric().iterator();
	}

	public CsdlAssociationMap_Entry last()
	{
		return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().last());
	}
	public int lastIndexOf(final CsdlAssociationMap_Entry item)
	{
		return this.lastIndexOf(item, Integer.MAX_VALUE);
	}
	public int lastIndexOf(final CsdlAssociationMap_Entry item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final CsdlAssociationMap_Entry item)
	{
		getUntypedList().set(index, item);
	}

	/**
	 * Copies only the elements that are CsdlAssociationMap_Entry instances into a new list sized
	 * to the source length. For a source of three items where one is of another type, the result
	 * holds two entries and foreign becomes true. shareWith then links the result to the source,
	 * passing that flag.
	 */
	public static CsdlAssociationMap_EntryList share(final ListBase list)
	{
		UntypedList untypedList = list.getUntypedList();
		final int length = untypedList.length();
		CsdlAssociationMap_EntryList result = new CsdlAssociationMap_EntryList(length);
		boolean foreign = false;
		for (int i = 0; i < length; i++)
		{
			final Object item = untypedList.get(i);
			if (item instanceof CsdlAssociationMap_Entry)
				result.add((CsdlAssociationMap_Entry)item);
			else
				foreign = true;
		}
		result.shareWith(list, foreign);
		return result;
	}

	public CsdlAssociationMap_Entry single()
	{
		return Any_as_csdl_CsdlAssociationMap_Entry.cast(getUntypedList().single());
	}

	public CsdlAssociationMap_EntryList slice(final int start)
	{
		return slice(start, Integer.MAX_VALUE);
	}
	public CsdlAssociationMap_EntryList slice(final int start, final int end)
	{
		UntypedList untypedList = this.getUntypedList();
		// Both bounds are normalised by the untyped list before the size is computed, so highIndex
		// - lowIndex is the number of elements addRange copies.
		final int lowIndex = untypedList.startRange(start);
		final int highIndex = untypedList.endRange(end);
		CsdlAssociationMap_EntryList result = new CsdlAssociationMap_EntryList(highIndex - lowIndex);
		result.getUntypedList().addRange(untypedList, lowIndex, highIndex);
		return result;
	}

	public List<CsdlAssociationMap_Entry> toGeneric()
	{
		return new GenericList<CsdlAssociationMap_Entry>(this);
	}
}
