/*
 * A typed list of Annotation built on the untyped storage that ListBase exposes through
 * getUntypedList. Writes pass items straight down, and reads cast each element back with
 * Any_as_data_Annotation.cast. Sorting uses a comparer that orders by term name. share and from
 * turn other lists into this type by keeping only the Annotation elements.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class AnnotationList extends ListBase implements Iterable<Annotation>
{
	public AnnotationList()
	{
		this(4);
	}

	public AnnotationList(final int capacity)
	{
		super(capacity);
	}

	@Override
	public Comparer getComparer()
	{
		return AnnotationList_SortByName.singleton;
	}

	public void add(final Annotation item)
	{
		getUntypedList().add(item);
	}

	public AnnotationList addThis(final Annotation item)
	{
		add(item);
		return this;
	}

	public void insertAt(final int index, final Annotation item)
	{
		getUntypedList().insertAt(index, item);
	}

	public AnnotationList slice(final int start)
	{
		// Integer.MAX_VALUE as the end lets the copy run as far as endRange permits.
		return slice(start, Integer.MAX_VALUE);
	}

	/**
	 * Both indexes pass through startRange and endRange before copying, and the new list is sized
	 * to exactly end_ - start_ so its storage fits the copied range.
	 */
	public AnnotationList slice(final int start, final int end)
	{
		final UntypedList source_ = getUntypedList();
		final int start_ = source_.startRange(start);
		final int end_ = source_.endRange(end);
		final AnnotationList $ = new AnnotationList(end_ - start_);
		$.getUntypedList().addRange(source_, start_, end_);
		return $;
	}

	public Annotation first()
	{
		return Any_as_data_Annotation.cast(getUntypedList().first());
	}

	public Annotation last()
	{
		return Any_as_data_Annotation.cast(getUntypedList().last());
	}

	public Annotation single()
	{
		return Any_as_data_Annotation.cast(getUntypedList().single());
	}

	public void set(final int index, final Annotation item)
	{
		getUntypedList().set(index, item);
	}

	public Annotation get(final int index)
	{
		return Any_as_data_Annotation.cast(getUntypedList().get(index));
	}

	public void addAll(final AnnotationList list)
	{
		getUntypedList().addAll(list.getUntypedList());
	}

	public void insertAll(final int index, final AnnotationList list)
	{
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public int indexOf(final Annotation item)
	{
		return indexOf(item, 0);
	}

	public int indexOf(final Annotation item, final int start)
	{
		return getUntypedList().indexOf(item, start);
	}

	public boolean includes(final Annotation item)
	{
		return indexOf(item) != -1;
	}

	public int lastIndexOf(final Annotation item)
	{
		// Starting at Integer.MAX_VALUE makes the backward search begin at the far end of the
		// list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final Annotation item, final int start)
	{
		return getUntypedList().lastIndexOf(item, start);
	}

	public AnnotationList copy()
	{
		return slice(0);
	}

	public List<Annotation> toGeneric()
	{
		return new GenericList<Annotation>(this);
	}

	public static AnnotationList from(final List<Annotation> list)
	{
		// The java List is wrapped, turned into an untyped list and passed through share, so any
		// non-Annotation elements are dropped.
		return share(new GenericList<Annotation>(list).toAnyList());
	}

	@Override
	public Iterator<Annotation> iterator()
	{
		return toGeneric().iterator();
	}

	/**
	 * Copies only elements that are Annotation instances; anything else, null included, is skipped
	 * and sets changed_. Example: source [a, "x", b] gives [a, b] with changed_ true, and
	 * shareWith then receives that flag along with the source.
	 */
	public static AnnotationList share(final ListBase list)
	{
		final UntypedList source_ = list.getUntypedList();
		final int count_ = source_.length();
		final AnnotationList $ = new AnnotationList(count_);
		boolean changed_ = false;
		for (int i_ = 0; i_ < count_; i_++)
		{
			final Object current_ = source_.get(i_);
			if (current_ instanceof Annotation)
				$.add((Annotation)current_);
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
	public static final AnnotationList empty = new AnnotationList(Integer.MIN_VALUE);
}
