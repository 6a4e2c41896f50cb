package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class EntitySetMap extends MapBase {
	/**
	 * Create a new empty map.
	 */
	public EntitySetMap() {
		this(16);
	}

	/**
	 * Create a map with room for the specified number of elements.
	 * @param capacity Number of elements to reserve room for.
	 */
	public EntitySetMap(final int capacity) {
		// Integer.MIN_VALUE selects an EmptyMapFromString instead of a normal map; the shared
		// empty instance below is built this way.
		set_untyped((capacity == Integer.MIN_VALUE ?
				Any_as_core_MapFromString.cast(new EmptyMapFromString()) :
				new MapFromString(capacity)));
	}

	/**
	 * Delete an entry from this map.
	 * @param key Key of entry to delete.
	 * @return `true` if the entry was found, `false` otherwise.
	 */
	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}

	/**
	 * Returns a list containing all entries of this map.
	 * @return List containing all entries.
	 */
	public EntitySetMap_EntryList entries() {
		// Each entry pairs a key with its value cast to EntitySet, so a foreign value in the
		// untyped map fails here.
		EntitySetMap_EntryList result = new EntitySetMap_EntryList(get_untyped().size());
		final MapIteratorFromString iterator = get_untyped().iteratorFromString();
		while (iterator.next()) {
			final String key = iterator.getKey();
			result.add(_new1(Any_as_data_EntitySet.cast(iterator.getValue()),key));
		}
		return result;
	}

	/**
	 * Get the optional value associated with a key.
	 * @param key Key to search for.
	 * @return `null` if not found.
	 */
	public EntitySet get(final String key) {
		// Returns null for a missing key; getRequired below hands the missing-key case to
		// getRequiredWithString instead.
		final Object result = get_untyped().getWithString(key);
		if (result != null) {
			return Any_as_data_EntitySet.cast(result);
		}
		return null;
	}

	public EntitySet getRequired(final String key) {
		return Any_as_data_EntitySet.cast(get_untyped().getRequiredWithString(key));
	}

	public UntypedMap getUntypedMap() {
		return get_untyped();
	}

	private MapFromString get_untyped() {
		// Every operation goes through this check, so a map whose untyped storage was never set
		// fails on first use.
		return (MapFromString) CheckProperty.isDefined(this,"EntitySetMap._untyped",_untyped_);
	}

	/**
	 * Check if a key is contained in this map.
	 * @param key Key to search for.
	 * @return `true` if the key was found, `false` otherwise.
	 */
	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}

	/**
	 * Returns a list containing all keys of this map.
	 * @return List containing all keys.
	 */
	public StringList keys() {
		// The result list is sized from the current entry count before the keys are copied in.
		StringList result = new StringList(this.size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}

	/**
	 * Set the value associated with a key.
	 * @param key Key to set.
	 * @param value Value to set.
	 */
	public void set(final String key, final EntitySet value) {
		get_untyped().setWithString(key,value);
	}

	/**
	 * Set the value associated with a key.
	 * @param key Key to set.
	 * @param value Value to set.
	 */
	public EntitySetMap setThis(final String key, final EntitySet value) {
		this.get_untyped().setWithString(key,value);
		return this;
	}

	private void set_untyped(final MapFromString value) {
		_untyped_ = value;
	}

	/**
	 * Returns a list containing all values of this map.
	 * @return List containing all values.
	 */
	public EntitySetList values() {
		EntitySetList result = new EntitySetList(this.size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}

	private static EntitySetMap_Entry _new1(final EntitySet value, final String key) {
		EntitySetMap_Entry newInstance = new EntitySetMap_Entry();
		newInstance.setValue(value);
		newInstance.setKey(key);
		return newInstance;
	}

	/**
	 * Shared instance built with Integer.MIN_VALUE, so it is backed by an EmptyMapFromString.
	 */
	public static final EntitySetMap empty = new EntitySetMap(Integer.MIN_VALUE);
	private MapFromString _untyped_;
}
