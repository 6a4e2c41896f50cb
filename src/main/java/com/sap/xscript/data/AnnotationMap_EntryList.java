/*
 * A typed list of AnnotationMap_Entry, the result type of AnnotationMap.entries, built on the
 * untyped storage from ListBase. Writes pass items straight down, and reads cast them back with
 * Any_as_data_AnnotationMap_Entry.cast. getComparer is not overridden here, so ListBase's comparer
 * applies. share and from build instances by keeping only the entry elements.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class AnnotationMap_EntryList extends ListBase implements Iterable<AnnotationMap_Entry>
{
	public AnnotationMap_EntryList()
	{
		this(4);
	}

	public AnnotationMap_EntryList(final int capacity)
	{
		super(capacity);
	}

	public void add(final AnnotationMap_Entry item)
	{
		getUntypedList().add(item);
	}

	public AnnotationMap_EntryList addThis(final AnnotationMap_Entry item)
	{
		add(item);
		return this;
	}

	public void insertAt(final int index, final AnnotationMap_Entry item)
	{
		getUntypedList().insertAt(index, item);
	}

	public AnnotationMap_EntryList slice(final int start)
	{
		// Integer.MAX_VALUE as the end lets the copy run as far as endRange permits.
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Both indexes pass through startRange and endRange before copying, and the new list is sized
	 * to exactly end_ - start_ so its storage fits the copied range.
	 */
	public AnnotationMap_EntryList slice(final int start, final int end)
	{
		final UntypedList source_ = getUntypedList();
		final int start_ = source_.startRange(start);
		final int end_ = source_.endRange(end);
		final AnnotationMap_EntryList $ = new AnnotationMap_EntryList(end_ - start_);
		$.getUntypedList().addRange(source_, start_, end_);
		return $;
	}

	public AnnotationMap_Entry first()
	{
		return Any_as_data_AnnotationMap_Entry.cast(getUntypedList().first());
	}

	public AnnotationMap_Entry last()
	{
		return Any_as_data_AnnotationMap_Entry.cast(getUntypedList().last());
	}

	public AnnotationMap_Entry single()
	{
		return Any_as_data_AnnotationMap_Entry.cast(getUntypedList().single());
	}

	public void set(final int index, final AnnotationMap_Entry item)
	{
		getUntypedList().set(index, item);
	}

	public AnnotationMap_Entry get(final int index)
	{
		return Any_as_data_AnnotationMap_Entry.cast(getUntypedList().get(index));
	}

	public void addAll(final AnnotationMap_EntryList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public void insertAll(final int index, final AnnotationMap_EntryList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public int indexOf(final AnnotationMap_Entry item)
	{
		return indexOf(item, 0);
	}

	public int indexOf(final AnnotationMap_Entry item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public boolean includes(final AnnotationMap_Entry item)
	{
		return indexOf(item) != -1;
	}

	public int lastIndexOf(final AnnotationMap_Entry item)
	{
		// Starting at Integer.MAX_VALUE makes the backward search begin at the far end of the
		// list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final AnnotationMap_Entry item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public AnnotationMap_EntryList copy()
	{
		return slice(0);
	}

	public List<AnnotationMap_Entry> toGeneric()
	{
		return new GenericList<AnnotationMap_Entry>(this);
	}

	public static AnnotationMap_EntryList from(final List<AnnotationMap_Entry> list)
	{
		// The java List is wrapped, turned into an untyped list and passed through share, so any
		// element that is not an AnnotationMap_Entry is dropped.
		return share(new GenericList<AnnotationMap_Entry>(list).toAnyList());
	}

	@Override
	public Iterator<AnnotationMap_Entry> iterator()
	{
		return toGeneric().iterator();
	}

	/**
	 * Copies only AnnotationMap_Entry instances; anything else, null included, is skipped and sets
	 * changed_. Example: source [e1, null, e2] gives [e1, e2] with changed_ true, and shareWith
	 * then receives that flag along with the source.
	 */
	public static AnnotationMap_EntryList share(final ListBase list)
	{
		final UntypedList source_ = list.getUntypedList();
		final int count_ = source_.length();
		final AnnotationMap_EntryList $ = new AnnotationMap_EntryList(count_);
		boolean changed_ = false;
		for (int i_ = 0; i_ < count_; i_++)
		{
			final Object current_ = source_.get(i_);
			if (current_ instanceof AnnotationMap_Entry)
				$.add((AnnotationMap_Entry)current_);
			else
				changed_ = true;
		}
		$.shareWith(list, changed_);
		return $;
	}

	/**
	 * Built with capacity Integer.MIN_VALUE, the same marker that makes the map classes here
	 * choose an EmptyMapFromString.
	 */
	public static final AnnotationMap_EntryList empty = new AnnotationMap_EntryList(Integer.MIN_VALUE);
}
