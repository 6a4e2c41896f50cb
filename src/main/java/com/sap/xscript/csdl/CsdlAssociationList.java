/*
 * Typed wrapper that stores CsdlAssociation items in the untyped list inherited from ListBase.
 * Mutators forward to that list unchanged, and reads cast through
 * Any_as_csdl_CsdlAssociation.cast. Iteration goes through a GenericList view built by toGeneric.
 * CsdlAssociationMap.values fills one of these lists directly through getUntypedList.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

class CsdlAssociationList extends ListBase implements Iterable<CsdlAssociation> {

	/* public: constructors */
	public CsdlAssociationList() {
		// A list built with no arguments starts with room for 4 items.
		this(4);
	}

	public CsdlAssociationList(final int capacity) {
		super(capacity);
	}

	// Integer.MIN_VALUE as capacity marks the shared empty instance
	public static final CsdlAssociationList empty = new CsdlAssociationList(Integer.MIN_VALUE);

	/* public: methods */
	public void add(final CsdlAssociation item) {
		getUntypedList().add(item);
	}

	public void addAll(final CsdlAssociationList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	public CsdlAssociationList addThis(final CsdlAssociation item) {
		add(item);
		return this;
	}

	public CsdlAssociationList copy() {
		return slice(0);
	}

	public CsdlAssociation first() {
		// first, get, last and single all cast the raw element, so an element that is not a
		// CsdlAssociation throws CastException.
		return Any_as_csdl_CsdlAssociation.cast(getUntypedList().first());	
	}

	public static CsdlAssociationList from(final List<CsdlAssociation> list) {
		// Wraps the java.util.List in a GenericList and passes its untyped form to share.
		return share(new GenericList<CsdlAssociation>(list).toAnyList());
	}

	public CsdlAssociation get(final int index) {
		return Any_as_csdl_CsdlAssociation.cast(getUntypedList().get(index));	
	}

	public boolean includes(final CsdlAssociation item) {
		return indexOf(item) != -1;
	}

	public int indexOf(final CsdlAssociation item) {
		return indexOf(item, 0);
	}

	public int indexOf(final CsdlAssociation item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final CsdlAssociationList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final CsdlAssociation item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<CsdlAssociation> iterator() {
		// Each call builds a new GenericList over this list and returns that list's iterator.
		return toGeneric().iterator();
	}

	public CsdlAssociation last() {
		return Any_as_csdl_CsdlAssociation.cast(getUntypedList().last());	
	}

	public int lastIndexOf(final CsdlAssociation item) {
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final CsdlAssociation item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final CsdlAssociation item) {
		getUntypedList().set(index, item);
	}

	public static CsdlAssociationList share(final ListBase list) {
		final UntypedList untypedList = list.getUntypedList();
		final int count = untypedList.length();
		final CsdlAssociationList result = new CsdlAssociationList(count);
		// Set when a source element is not a CsdlAssociation. Such elements are left out, so the
		// result can be shorter than count; for example, 4 source items with one foreign item
		// yield 3.
		boolean mismatch = false;
		for (int i = 0; i < count; ++i) {
			final Object item = untypedList.get(i);
			if (item instanceof CsdlAssociation) {
				final CsdlAssociation item2 = (CsdlAssociation) item;
				result.add(item2);
			} else
				mismatch = true;
		}
		// The flag goes to shareWith in ListBase, together with the source list.
		result.shareWith(list, mismatch);
		return result;
	}

	public CsdlAssociation single() {
		return Any_as_csdl_CsdlAssociation.cast(getUntypedList().single());	
	}

	public CsdlAssociationList slice(final int start) {
		// Integer.MAX_VALUE as the end relies on endRange to cut it down to the list length.
		return slice(start, Integer.MAX_VALUE);
	}

	public CsdlAssociationList slice(final int start, final int end) {
		final UntypedList untypedList = getUntypedList();
		// startRange and endRange turn the raw bounds into positions in this list. The result is
		// presized to their difference and filled by addRange.
		final int start2 = untypedList.startRange(start);
		final int end2 = untypedList.endRange(end);
		final CsdlAssociationList result = new CsdlAssociationList(end2 - start2);
		result.getUntypedList().addRange(untypedList, start2, end2);
		return result;
	}

	public List<CsdlAssociation> toGeneric() {
		return new GenericList<CsdlAssociation>(this);
	}

}
