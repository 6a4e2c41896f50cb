/*
 * A map from String keys to EntityValue items, stored in a MapFromString that every operation
 * reaches through get_untyped. Reads cast stored objects back to EntityValue. get returns null for
 * a missing key, and getRequired leaves the missing case to getRequiredWithString. entries, keys
 * and values each build a new list sized by size() and filled from the backing map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class EntityValueMap extends MapBase {

	/**
	 * Static instance whose Integer.MIN_VALUE capacity makes the constructor back it with an
	 * EmptyMapFromString.
	 */
	public final static EntityValueMap empty = new EntityValueMap(Integer.MIN_VALUE);

	private MapFromString _untyped_;

	public EntityValueMap() {
		this(16);
	}

	public EntityValueMap(final int initialCapacity) {
		// Integer.MIN_VALUE is a sentinel that selects an EmptyMapFromString. Any other value
		// becomes the initial capacity of a new MapFromString, and the default is 16.
		set_untyped(initialCapacity == Integer.MIN_VALUE ? Any_as_core_MapFromString
				.cast(new EmptyMapFromString()) : new MapFromString(initialCapacity));
	}

	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}

	/**
	 * Walks the backing map with its iterator and wraps each key and value pair in a new
	 * EntityValueMap_Entry through _new1.
	 */
	public EntityValueMap_EntryList entries() {
		EntityValueMap_EntryList entriesResult = new EntityValueMap_EntryList(
				get_untyped().size());
		MapIteratorFromString it = get_untyped().iteratorFromString();
		while (it.next()) {
			String key = it.getKey();
			EntityValue value = Any_as_data_EntityValue.cast(it.getValue());
			entriesResult.add(_new1(value, key));
		}
		return entriesResult;
	}

	public EntityValue get(final String key) {
		Object item = get_untyped().getWithString(key);
		// A null lookup result is returned directly, without the cast, so a missing key gives
		// null.
		return item == null ? null : Any_as_data_EntityValue.cast(item);
	}

	public EntityValue getRequired(final String key) {
		return Any_as_data_EntityValue.cast(get_untyped().getRequiredWithString(key));
	}

	@Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	private MapFromString get_untyped() {
		// Goes through CheckProperty.isDefined, naming the property, before the field is used.
		return (MapFromString) CheckProperty.isDefined(this, "EntityValueMap._untyped", _untyped_);
	}

	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}

	public StringList keys() {
		// The key list is created with capacity size() before copyKeysTo fills it; values works
		// the same way.
		StringList result = new StringList(size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}

	public void set(final String key, final EntityValue item) {
		get_untyped().setWithString(key, item);
	}

	/**
	 * Same store as set, but returns this for chained calls.
	 */
	public EntityValueMap setThis(final String key, final EntityValue value) {
		get_untyped().setWithString(key, value);
		return this;
	}

	private void set_untyped(final MapFromString untypedMap) {
		_untyped_ = untypedMap;
	}

	public EntityValueList values() {
		EntityValueList result = new EntityValueList(size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}

	private static EntityValueMap_Entry _new1(final EntityValue value, final String key) {
		EntityValueMap_Entry entry = new EntityValueMap_Entry();
		entry.setValue(value);
		entry.setKey(key);
		return entry;
	}

}
