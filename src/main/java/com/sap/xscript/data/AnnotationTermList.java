/*
 * A typed list of AnnotationTerm built on the untyped storage that ListBase exposes through
 * getUntypedList. Writes pass items straight down, and reads cast them back with
 * Any_as_data_AnnotationTerm.cast. getComparer is not overridden, so ListBase's comparer applies.
 * share and from build instances by keeping only the AnnotationTerm elements.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class AnnotationTermList extends ListBase implements Iterable<AnnotationTerm>
{
	public AnnotationTermList()
	{
		this(4);
	}

	public AnnotationTermList(final int capacity)
	{
		super(capacity);
	}

	public void add(final AnnotationTerm item)
	{
		getUntypedList().add(item);
	}

	public AnnotationTermList addThis(final AnnotationTerm item)
	{
		add(item);
		return this;
	}

	public void insertAt(final int index, final AnnotationTerm item)
	{
		getUntypedList().insertAt(index, item);
	}

	public AnnotationTermList slice(final int start)
	{
		// Integer.MAX_VALUE as the end lets the copy run as far as endRange permits.
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Both indexes pass through startRange and endRange before copying, and the new list is sized
	 * to exactly end_ - start_ so its storage fits the copied range.
	 */
	public AnnotationTermList slice(final int start, final int end)
	{
		final UntypedList source_ = getUntypedList();
		final int start_ = source_.startRange(start);
		final int end_ = source_.endRange(end);
		final AnnotationTermList $ = new AnnotationTermList(end_ - start_);
		$.getUntypedList().addRange(source_, start_, end_);
		return $;
	}

	public AnnotationTerm first()
	{
		return Any_as_data_AnnotationTerm.cast(getUntypedList().first());
	}

	public AnnotationTerm last()
	{
		return Any_as_data_AnnotationTerm.cast(getUntypedList().last());
	}

	public AnnotationTerm single()
	{
		return Any_as_data_AnnotationTerm.cast(getUntypedList().single());
	}

	public void set(final int index, final AnnotationTerm item)
	{
		getUntypedList().set(index, item);
	}

	public AnnotationTerm get(final int index)
	{
		return Any_as_data_AnnotationTerm.cast(getUntypedList().get(index));
	}

	public void addAll(final AnnotationTermList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public void insertAll(final int index, final AnnotationTermList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public int indexOf(final AnnotationTerm item)
	{
		return indexOf(item, 0);
	}

	public int indexOf(final AnnotationTerm item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public boolean includes(final AnnotationTerm item)
	{
		return indexOf(item) != -1;
	}

	public int lastIndexOf(final AnnotationTerm item)
	{
		// Starting at Integer.MAX_VALUE makes the backward search begin at the far end of the
		// list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final AnnotationTerm item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public AnnotationTermList copy()
	{
		return slice(0);
	}

	public List<AnnotationTerm> toGeneric()
	{
		return new GenericList<AnnotationTerm>(this);
	}

	public static AnnotationTermList from(final List<AnnotationTerm> list)
	{
		// The java List is wrapped, turned into an untyped list and passed through share, so any
		// non-AnnotationTerm elements are dropped.
		return share(new GenericList<AnnotationTerm>(list).toAnyList());
	}

	@Override
	public Iterator<AnnotationTerm> iterator()
	{
		return toGeneric().iterator();
	}

	/**
	 * Copies only AnnotationTerm instances; anything else, null included, is skipped and sets
	 * changed_. Example: source [t1, "x", t2] gives [t1, t2] with changed_ true, and shareWith
	 * then receives that flag along with the source.
	 */
	public static AnnotationTermList share(final ListBase list)
	{
		final UntypedList source_ = list.getUntypedList();
		final int count_ = source_.length();
		final AnnotationTermList $ = new AnnotationTermList(count_);
		boolean changed_ = false;
		for (int i_ = 0; i_ < count_; i_++)
		{
			final Object current_ = source_.get(i_);
			if (current_ instanceof AnnotationTerm)
				$.add((AnnotationTerm)current_);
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
	public static final AnnotationTermList empty = new AnnotationTermList(Integer.MIN_VALUE);
}
