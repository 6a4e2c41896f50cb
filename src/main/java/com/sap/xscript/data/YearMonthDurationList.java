/*
 * A list of YearMonthDuration values on top of the untyped list kept by ListBase. Each element
 * method passes through getUntypedList and casts results back with
 * Any_as_data_YearMonthDuration.cast. share builds a typed list from any ListBase, and from wraps
 * a java.util.List through GenericList and share. slice, and copy through it, build a new list
 * over a range of elements. Iteration goes through toGeneric.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class YearMonthDurationList extends ListBase implements Iterable<YearMonthDuration>
{

	public YearMonthDurationList() {


		// The default starting capacity is 4.
		this(4);
	}

	public YearMonthDurationList(int capacity) {

		super(capacity);
	
	}

	public void add(final YearMonthDuration item) {

		getUntypedList().add(item);
	}

	public void addAll(final YearMonthDurationList list) {

		getUntypedList().addAll(list.getUntypedList());
	}

	public YearMonthDurationList addThis(final YearMonthDuration item) {

		this.add(item);
		return this;
	}

	public YearMonthDurationList copy() {

		return this.slice(0);
	}

	public YearMonthDuration first() {

		return Any_as_data_YearMonthDuration.cast(getUntypedList().first());
	}

	public static YearMonthDurationList from(final List<YearMonthDuration> values) {
    	GenericList<YearMonthDuration> ll=new GenericList<YearMonthDuration>(values);
        YearMonthDurationList result=YearMonthDurationList.share(ll.toAnyList());
    	return result;	
	}

	public YearMonthDuration get(final int index) {

		return Any_as_data_YearMonthDuration.cast(getUntypedList().get(index));
	}

	public boolean includes(final YearMonthDuration item) {

		return indexOf(item) != -1;
	}

	public int indexOf(final YearMonthDuration item) {

		return indexOf(item, 0);
	}

	public int indexOf(final YearMonthDuration item, final int start) {

		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int at, final YearMonthDurationList list) {

		getUntypedList().insertAll(at,list.getUntypedList());
	}

	public void insertAt(final int at, final YearMonthDuration item) {

		getUntypedList().insertAt(at,item);
	}

	@Override
	public Iterator<YearMonthDuration> iterator() {

		
		// Each call wraps this list in a new GenericList and iterates that.
		return this.toGeneric().iterator();
	}

	public YearMonthDuration last() {

		return Any_as_data_YearMonthDuration.cast(getUntypedList().last());
	}

	public int lastIndexOf(final YearMonthDuration item) {

		// Integer.MAX_VALUE is passed as the start so the backward search begins at the far end of
		// the list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final YearMonthDuration item, final int start) {

      return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final YearMonthDuration item) {

		getUntypedList().set(index, item);
	}

	public static YearMonthDurationList share(final ListBase from) {

		boolean mixedList=false;
		final UntypedList anyList=from.getUntypedList();
		final int size=anyList.length();
		final YearMonthDurationList to=new YearMonthDurationList(size);
		// Elements that are YearMonthDuration are added in their original order. Any other element
		// is left out and sets mixedList.
		for(int i=0;i<size;i++)
		{
			final Object obj=anyList.get(i);
			if(obj instanceof YearMonthDuration)
				to.add((YearMonthDuration)obj);
			else
				mixedList=true;
		}
		// shareWith receives the source list and whether any elements were left out.
		to.shareWith(from, mixedList);

		return to;
	}

	public YearMonthDuration single() {

		return Any_as_data_YearMonthDuration.cast(getUntypedList().single());
	}

	public YearMonthDurationList slice(final int start) {

		// Integer.MAX_VALUE is passed as the end, and endRange turns it into the real end, so the
		// slice runs to the end of the list.
		return slice(start, Integer.MAX_VALUE);
	}

	public YearMonthDurationList slice(final int start, final int end) {

		final UntypedList fromList=getUntypedList();
		// startRange and endRange turn the requested bounds into real indices. The new list is
		// sized to exactly realEnd - realStart elements.
		final int realStart=fromList.startRange(start);
		final int realEnd=fromList.endRange(end);
		final YearMonthDurationList result=new YearMonthDurationList(realEnd - realStart);
		result.getUntypedList().addRange(fromList,realStart,realEnd);

		
		return result;
	}

	public List<YearMonthDuration> toGeneric() {

		return new GenericList<YearMonthDuration>(this);
	}

	/**
	 * A shared instance built with Integer.MIN_VALUE as its capacity argument.
	 */
	public static final YearMonthDurationList empty=new YearMonthDurationList(Integer.MIN_VALUE);


}
