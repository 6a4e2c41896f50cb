/*
 * Keeps PropertyInfo items in the untyped list inherited from ListBase. Each typed method forwards
 * to that list and casts results back with Any_as_data_PropertyInfo. share and from build a typed
 * list out of other lists, and slice and copy build new lists over an index range.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class PropertyInfoList extends ListBase implements Iterable<PropertyInfo> {
	public static final PropertyInfoList empty = new PropertyInfoList(Integer.MIN_VALUE);

	public PropertyInfoList() {
		// With no argument, the list starts with a capacity of 4.
		this(4);
	}

	public PropertyInfoList(final int capacity) {
		super(capacity);
	}

	public void add(final PropertyInfo item) {
		this.getUntypedList().add(item);
	}

	public void addAll(final PropertyInfoList list) {
		this.getUntypedList().addAll(list.getUntypedList());
	}

	public PropertyInfoList addThis(final PropertyInfo item) {
		this.add(item);
		return this;
	}

	public PropertyInfoList copy() {
		// Returns a new list made by slice(0), so it covers the whole range up to
		// Integer.MAX_VALUE as the untyped list resolves it.
		return this.slice(0);
	}

	public PropertyInfo first() {
		return Any_as_data_PropertyInfo.cast(this.getUntypedList().first());
	}

	public static PropertyInfoList from(final List<PropertyInfo> list) {
		// Wraps the java.util list in a GenericList, turns it into an untyped list, and passes it
		// through share.
		return PropertyInfoList.share(new GenericList<PropertyInfo>(list).toAnyList());
	}

	public PropertyInfo get(final int index) {
		return Any_as_data_PropertyInfo.cast(this.getUntypedList().get(index));
	}

	public boolean includes(final PropertyInfo item) {
		// Depends on indexOf returning -1 when the item is absent.
		return this.indexOf(item) != -1;
	}

	public int indexOf(final PropertyInfo item) {
		return this.indexOf(item, 0);
	}

	public int indexOf(final PropertyInfo item, final int start) {
		return this.getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final PropertyInfoList list) {
		this.getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final PropertyInfo item) {
		this.getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<PropertyInfo> iterator() {
		return this.toGeneric().iterator();
	}

	public PropertyInfo last() {
		return Any_as_data_PropertyInfo.cast(this.getUntypedList().last());
	}

	public int lastIndexOf(final PropertyInfo item) {
		// Passes Integer.MAX_VALUE as the start, so the backward search begins as far right as the
		// untyped list allows.
		return this.lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final PropertyInfo item, final int start) {
		return this.getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final PropertyInfo item) {
		this.getUntypedList().set(index, item);
	}

	public static PropertyInfoList share(final ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int size = untypedList.length();
		// The capacity is the source size, even when some items are skipped below.
		PropertyInfoList result = new PropertyInfoList(size);
		{
			boolean hasMoreItems = false;
			int i = 0;
			while (i < size) {
				Object item = untypedList.get(i);
				// Only PropertyInfo items are copied; any other item just sets hasMoreItems, which
				// is then passed to shareWith.
				if (item instanceof PropertyInfo) {
					result.add((PropertyInfo)item);
				} else {
					hasMoreItems = true;
				}
				i++;
			}
			result.shareWith(list, hasMoreItems);
		}
		return result;
	}

	public PropertyInfo single() {
		return Any_as_data_PropertyInfo.cast(this.getUntypedList().single());
	}

	public PropertyInfoList slice(final int start) {
		return this.slice(start, Integer.MAX_VALUE);
	}

	public PropertyInfoList slice(final int start, final int end) {
		UntypedList untyped = this.getUntypedList();
		int startIndex = untyped.startRange(start);
		int endIndex = untyped.endRange(end);
		// The capacity equals the resolved range; for example, start 2 and end 5 give 3.
		PropertyInfoList result = new PropertyInfoList(endIndex - startIndex);
		result.getUntypedList().addRange(untyped, startIndex, endIndex);
		return result;
	}

	public List<PropertyInfo> toGeneric() {
		return new GenericList<PropertyInfo>(this);
	}
}
