/*
 * A typed list of EntityValue items stored in the untyped list that ListBase owns, with each typed
 * read casting the stored object back to EntityValue. Next to the items it holds paging and delta
 * metadata: a total count, next, delta and read links, changed links, and delta and reference
 * flags. The setters store these as given and the getters return them. share and from build a list
 * from another ListBase or a java.util.List, and slice and copy copy a range of items into a new
 * list. getDataType reports a list type that withItemType or withType can replace in place.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityValueList extends ListBase implements Iterable<EntityValue> {

	/**
	 * One static instance shared by every caller; the Integer.MIN_VALUE capacity is handed to the
	 * ListBase constructor unchanged.
	 */
	public final static EntityValueList empty = new EntityValueList(Integer.MIN_VALUE);

	/**
	 * Default reported type, a list of EntityType.undefined, which each new list starts with.
	 */
	private static final DataType TYPE = DataType.listOf(EntityType.undefined);

	/**
	 * Per-instance type that withType and withItemType overwrite in place, so the change is seen
	 * by everyone holding this list.
	 */
	private DataType _type = TYPE;

	/**
	 * Null until setTotalCount is called, so callers must handle a missing count.
	 */
	private Long totalCount_;

	private String nextLink_;

	private String deltaLink_;

	private boolean isDelta_ = false;

	/**
	 * Starts as the shared empty ChangedLinkList rather than null, so getChangedLinks needs no
	 * null check.
	 */
	private ChangedLinkList changedLinks_ = ChangedLinkList.empty;

	private boolean isReference_ = false;

	private String readLink_;

	public EntityValueList(final int capacity) {
		super(capacity);
	}

	public EntityValueList() {
		// Default initial capacity is 4.
		this(4);
	}

	public void add(final EntityValue item) {
		getUntypedList().add(item);
	}

	public void addAll(final EntityValueList list) {
		getUntypedList().addAll(list.getUntypedList());
	}

	/**
	 * Adds exactly as add does; the only difference is the returned list, which allows chained
	 * calls.
	 */
	public EntityValueList addNullable(EntityValue item) {
		getUntypedList().add(item);
		return this;
	}

	public EntityValueList addThis(final EntityValue item) {
		add(item);
		return this;
	}

	public static EntityValueList castRequired(final DataValue value) {
		return Any_as_data_EntityValueList.cast(value);
	}

	public EntityValueList copy() {
		// Copies the items only: slice builds the result with the constructor, so total count,
		// links, flags, changed links and a replaced type are not carried over.
		return slice(0);
	}

	/**
	 * Two null lists are equal and a single null list is not. Otherwise lengths must match and
	 * items are compared by position: a null item matches only a null item, and other items are
	 * compared with EntityValue.equal. For example, [x, null] against [x, null] is true, and [x,
	 * null] against [x, y] is false.
	 */
	public static boolean equal(final EntityValueList a, final EntityValueList b) {
		if (a == null || b == null) {
			return (a == null) == (b == null);
		}
		int length = a.length();
		if (length != b.length()) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			EntityValue item1 = a.getNullable(i);
			EntityValue item2 = b.getNullable(i);
			if (item1 == null || item2 == null) {
				if ((item1 == null) != (item2 == null)) {
					return false;
				}
				continue;
			}
			if (!EntityValue.equal(item1, item2)) {
				return false;
			}
		}
		return true;
	}

	public EntityValue first() {
		// first, last, single and get use the required cast, while getNullable uses the nullable
		// cast for slots that may hold null.
		return Any_as_data_EntityValue.cast(getUntypedList().first());
	}

	public static EntityValueList from(final List<EntityValue> list) {
		// Wraps the Java list, converts it to an AnyList and runs it through share; fromNullable
		// instead goes through shareNullable.
		return share(new GenericList<EntityValue>(list).toAnyList());
	}

	public static EntityValueList fromNullable(final List<EntityValue> list) {
		return shareNullable(new GenericList<EntityValue>(list).toAnyList());
	}

	public EntityValue get(final int index) {
		return Any_as_data_EntityValue.cast(getUntypedList().get(index));
	}

	public ChangedLinkList getChangedLinks() {
		return changedLinks_;
	}

	@Override
	public DataType getDataType() {
		return _type;
	}

	public String getDeltaLink() {
		return deltaLink_;
	}

	public String getNextLink() {
		return nextLink_;
	}

	public EntityValue getNullable(final int index) {
		return Any_asNullable_data_EntityValue.cast(getUntypedList().get(index));
	}

	public String getReadLink() {
		return readLink_;
	}

	public Long getTotalCount() {
		return totalCount_;
	}

	public boolean includes(final EntityValue item) {
		// A search for an item returns -1 when the item is not found, so this is true exactly when
		// indexOf finds it.
		return indexOf(item) != -1;
	}

	public int indexOf(final EntityValue item) {
		return indexOf(item, 0);
	}

	public int indexOf(final EntityValue item, final int start) {
		return getUntypedList().indexOf(item, start);
	}

	public void insertAll(final int index, final EntityValueList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final EntityValue item) {
		getUntypedList().insertAt(index, item);
	}

	public boolean isDelta() {
		return isDelta_;
	}

	public boolean isReference() {
		return isReference_;
	}

	@Override
	public Iterator<EntityValue> iterator() {
		return toGeneric().iterator();
	}

	public EntityValue last() {
		return Any_as_data_EntityValue.cast(getUntypedList().last());
	}

	public int lastIndexOf(final EntityValue item) {
		// Integer.MAX_VALUE as start makes the backward search begin at the end of the list.
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final EntityValue item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}

	public void set(final int index, final EntityValue item) {
		getUntypedList().set(index, item);
	}

	public void setChangedLinks(final ChangedLinkList value) {
		changedLinks_ = value;
	}

	public void setDelta(final boolean value) {
		isDelta_ = value;
	}

	public void setDeltaLink(final String value) {
		deltaLink_ = value;
	}

	public void setNextLink(final String value) {
		nextLink_ = value;
	}

	/**
	 * Same call as set; a null item is stored the same way.
	 */
	public void setNullable(final int index, final EntityValue item) {
		getUntypedList().set(index, item);
	}

	public void setReadLink(final String value) {
		readLink_ = value;
	}

	public void setReference(final boolean value) {
		isReference_ = value;
	}

	public void setTotalCount(final Long value) {
		totalCount_ = value;
	}

	/**
	 * Walks the source once. Each EntityValue is added to the result, and any other object is
	 * skipped and marks the source as nullable; null also counts here, because instanceof is false
	 * for null. For example, [a, null, b] yields [a, b] with nullable true before shareWith
	 * receives the source.
	 */
	public static EntityValueList share(final ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		EntityValueList result = new EntityValueList(length);
		boolean nullable = false;
		for (int i = 0; i < length; i++) {
			Object item = untypedList.get(i);
			if (item instanceof EntityValue) {
				result.add((EntityValue) item);
			} else {
				nullable = true;
			}
		}
		result.shareWith(list, nullable);
		return result;
	}

	public static EntityValueList shareNullable(final ListBase list) {
		return Share_withNullable_EntityValueList.call(list);
	}

	public EntityValue single() {
		return Any_as_data_EntityValue.cast(getUntypedList().single());
	}

	public EntityValueList slice(final int start) {
		// Passes Integer.MAX_VALUE as end and leaves endRange to bring it within the list.
		return slice(start, Integer.MAX_VALUE);
	}

	public EntityValueList slice(final int start, final int end) {
		UntypedList untypedList = getUntypedList();
		int normalizedStart = untypedList.startRange(start);
		int normalizedEnd = untypedList.endRange(end);
		// Capacity is the length of the normalized range, so the copy is sized exactly.
		EntityValueList result = new EntityValueList(normalizedEnd - normalizedStart);
		result.getUntypedList().addRange(untypedList, normalizedStart, normalizedEnd);
		return result;
	}

	public List<EntityValue> toGeneric() {
		// Builds a new GenericList wrapper on each call, and iterator depends on this.
		return new GenericList<EntityValue>(this);
	}

	public EntityValueList withItemType(DataType itemType) {
		// Keeps the list kind and only swaps the item type, then returns this for chaining.
		_type = DataType.listOf(itemType);
		return this;
	}

	public EntityValueListWithNulls withNulls() {
		// Passes this list through EntityValueListWithNulls.share, which keeps null entries
		// readable as null.
		return EntityValueListWithNulls.share(this);
	}

	public EntityValueList withType(DataType type) {
		_type = type;
		return this;
	}

}
