package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of com.sap.xscript.data.LocalDate elements.
 */
public class LocalDateList extends ListBase implements Iterable<LocalDate> {



	public LocalDateList() {
		// Starts with room for 4 elements.
		this(4);
	}
	

	/**
	 * Create a new com.sap.xscript.data.LocalDateList with the given capacity.
	 */
	public LocalDateList(int capacity) {
		super(capacity);
	}
	

	/**
	 * Append the given com.sap.xscript.data.LocalDate element to this com.sap.xscript.data.LocalDateList.
	 */
	public void add(LocalDate item)  {
		getUntypedList().add(item);
	}
	

	/**
	 * Append all elements in the given com.sap.xscript.data.LocalDateList to this com.sap.xscript.data.LocalDateList.
	 */
	public void addAll(LocalDateList list)  {
		getUntypedList().addAll(list.getUntypedList());
	}
	

	/**
	 * Append the given com.sap.xscript.data.LocalDate element to this com.sap.xscript.data.LocalDateList and return this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDateList addThis(LocalDate item)  {
		this.add(item);
		return this;
	}
	

	/**
	 * Copy this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDateList copy()  {
		// Builds a new list with its own backing storage. The LocalDate elements themselves are
		// shared with this list.
		return this.slice(0);
	}
	

	/**
	 * Return the first element of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDate first()  {
		return  Any_as_data_LocalDate.cast(getUntypedList().first());
	}
	

	/**
	 * Create a com.sap.xscript.data.LocalDateList from the given generic List<com.sap.xscript.data.LocalDate>.
	 */
	public static LocalDateList from(final List<LocalDate> list)  {
		// Wraps the given List and builds a typed list from it through share.
		return  share(new GenericList<LocalDate>(list).toAnyList());		
	}
	

	/**
	 * Return the indexed element of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDate get(int index)  {
		return  Any_as_data_LocalDate.cast(getUntypedList().get(index));
	}
	

	/**
	 * Return true if this com.sap.xscript.data.LocalDateList contains the given element.
	 */
	public boolean includes(LocalDate item)  {
		return  indexOf(item)!=(-1);
	}
	

	/**
	 * Return the first index of the given element. If the element is not present, -1 is returned.
	 */
	public int indexOf(LocalDate item)  {
		return  indexOf(item,0);		
	}
	

	/**
	 * Find the first index of the given element, starting at the given position. If the element is not present, -1 is returned.
	 */
	public int indexOf(LocalDate item,int start)  {
		return  getUntypedList().indexOf(item,start);		
	}
	

	/**
	 * Insert all elements in the given com.sap.xscript.data.LocalDateList at the given index in this com.sap.xscript.data.LocalDateList.
	 */
	public void insertAll(int index,LocalDateList list)  {
		getUntypedList().insertAll(index,list.getUntypedList());
	}
	

	/**
	 * Insert the given element at the given index in this com.sap.xscript.data.LocalDateList.
	 */
	public void insertAt(int index,LocalDate item)  {
		getUntypedList().insertAt(index,item);
	}
	

	/**
	 * Iterator over this com.sap.xscript.data.LocalDateList.
	 */
	public Iterator<LocalDate> iterator()  {
		// Creates a new generic wrapper on each call and iterates over that.
		return this.toGeneric().iterator();
	}
	

	/**
	 * Return the last element of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDate last()  {
		return  Any_as_data_LocalDate.cast(getUntypedList().last());
	}
	

	/**
	 * Return the last index of the given element. If the element is not present, -1 is returned.
	 */
	public int lastIndexOf(LocalDate item)  {
		return  lastIndexOf(item,java.lang.Integer.MAX_VALUE);		
	}
	

	/**
	 * Find the last index of the given element, searching back from the given position. If the element is not present, -1 is returned.
	 */
	public int lastIndexOf(LocalDate item,int before)  {
		return  getUntypedList().lastIndexOf(item,before);		
	}
	

	/**
	 * Set the given indexed element of this com.sap.xscript.data.LocalDateList.
	 */
	public void set(int index,LocalDate item)  {
		getUntypedList().set(index,item);
	}
	

	/**
	 * Create a com.sap.xscript.data.LocalDateList from the given data.ListBase, sharing it with the given list.
	 */
	public static LocalDateList share(final ListBase list)  {
		// The result is sized to the source length, which only includes the elements of the source
		// list.
		UntypedList x__ = list.getUntypedList();
		int size__ = x__.length();
		LocalDateList result__ = new LocalDateList(size__);
		boolean slow__ = false;
		for (int i__=(0);i__<(size__);i__++) {
			Object element__ = x__.get(i__);
			// Only LocalDate elements are added to the result here. Any other element sets slow__,
			// which is passed on to shareWith.
			if (element__ instanceof LocalDate) {
				result__.add((LocalDate)element__);
			}
			else {
				slow__ = true;
			}
		}
		result__.shareWith(list,slow__);
		return result__;
	}
	

	/**
	 * Return the single element of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDate single()  {
		return  Any_as_data_LocalDate.cast(getUntypedList().single());
	}
	

	/**
	 * Slice from the given start index up to the end of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDateList slice(int start)  {
		return this.slice(start,java.lang.Integer.MAX_VALUE);
	}
	

	/**
	 * Slice from the given start index up to the given end index of this com.sap.xscript.data.LocalDateList.
	 */
	public LocalDateList slice(int start,int end)  {
		UntypedList x__ = getUntypedList();
		// Bounds are normalised first because end-start is then used as the new list's capacity.
		start = x__.startRange(start);
		end = x__.endRange(end);
		LocalDateList result__ = new LocalDateList(end-start);
		result__.getUntypedList().addRange(x__,start,end);
		return result__;
	}
	

	/**
	 * Create a generic List<com.sap.xscript.data.LocalDate> from this com.sap.xscript.data.LocalDateList.
	 */
	public List<LocalDate> toGeneric()  {
		return new GenericList<LocalDate>(this);
	}
	

	/**
	 * Static final, so every reference sees this single instance.
	 */
	public static final LocalDateList empty = new LocalDateList(Integer.MIN_VALUE);
	

}
