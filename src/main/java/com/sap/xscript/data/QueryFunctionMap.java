/*
 * Maps string keys to QueryFunction values by wrapping a MapFromString held in _untyped_. Reads
 * cast stored objects through Any_as_data_QueryFunction, and writes go straight to the untyped
 * map. entries, keys and values copy the current contents into new list objects sized by size().
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class QueryFunctionMap extends MapBase {
	public static final QueryFunctionMap empty;

	static {
		empty = new QueryFunctionMap(Integer.MIN_VALUE);
	}
	/**
	 * The only storage of the map; the constructor sets it once through set_untyped.
	 */
	private MapFromString _untyped_;
/**
 Creates an empty map with default capacity.
 */
	public QueryFunctionMap() {
			this(16);
	}
/**
 Creates an empty map.
 @param capacity number of map elements
 */
	public QueryFunctionMap(final int capacity) {
		super();
		// Integer.MIN_VALUE is a sentinel that picks an EmptyMapFromString, as the static empty
		// instance does. Any other capacity makes a MapFromString of that capacity.
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}

	/**
	 @return<ul><li>true  if the map contained the key</li><li>false  otherwise</li></ul>
	 */
	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}

	public QueryFunctionMap_EntryList entries() {
		// Entries follow the order of the map iterator. Each entry is built by newEntry from the
		// current key and value.
		final QueryFunctionMap_EntryList ret_ = new QueryFunctionMap_EntryList(get_untyped().size());
		final MapIteratorFromString iterator_ = get_untyped().iteratorFromString();
		while (iterator_.next()) {
			final String key = iterator_.getKey();
			ret_.add(newEntry(Any_as_data_QueryFunction.cast(iterator_.getValue()), key));
		}
		return ret_;
	}
/**
 @return Returns a value if found, null otherwise.
 */
	public QueryFunction get(final String key) {
		final Object result = get_untyped().getWithString(key);
		// Only a non-null stored object is cast; a missing key returns null without reaching the
		// cast.
		if (result != null) {
			return Any_as_data_QueryFunction.cast(result);
		}
		return null;
	}

	public QueryFunction getRequired(final String key) {
		// Unlike get, this leaves the handling of a missing key to getRequiredWithString.
		return Any_as_data_QueryFunction.cast(get_untyped().getRequiredWithString(key));
	}

	@Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	private MapFromString get_untyped() {
		return (MapFromString) CheckProperty.isDefined(this, "QueryFunctionMap._untyped", _untyped_);
	}

	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}

	public StringList keys() {
		// The list is sized from size() before copyKeysTo fills it; values does the same with
		// copyValuesTo.
		final StringList ret_ = new StringList(size());
		get_untyped().copyKeysTo(ret_.getUntypedList());
		return ret_;
	}

	public void set(final String key, final QueryFunction value) {
		get_untyped().setWithString(key, value);
	}

	public QueryFunctionMap setThis(final String key, final QueryFunction value) {
		get_untyped().setWithString(key, value);
		return this;
	}

	private void set_untyped(final MapFromString value) {
		_untyped_ = value;
	}

	public QueryFunctionList values() {
		final QueryFunctionList ret_ = new QueryFunctionList(size());
		get_untyped().copyValuesTo(ret_.getUntypedList());
		return ret_;
	}
	/**
	 Creates a new <code>Entry</code>.
	 */
	private static QueryFunctionMap_Entry newEntry(final QueryFunction value, final String key) {
		// Value and key are set on a fresh entry, so each call to entries yields its own entry
		// objects.
		final QueryFunctionMap_Entry self = new QueryFunctionMap_Entry();
		self.setValue(value);
		self.setKey(key);
		return self;
	}

}
