package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class EntityTypeMap extends MapBase {
	public static final EntityTypeMap empty = new EntityTypeMap(Integer.MIN_VALUE);
	public EntityTypeMap() {
		this(16);
	}
	public EntityTypeMap(final int capacity) {
		// Integer.MIN_VALUE selects an EmptyMapFromString, which is how the shared empty instance
		// is built; any other value becomes the initial capacity of a MapFromString.
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}
	/**
	 * Delete a key and the associated value from a map. Returns whether the key was found in the map.
	 *
	 */
	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}
	/**
	 * Return a list of the objects in the map, where each object has a 'key' and a 'value' property.
	 *
	 */
	public EntityTypeMap_EntryList entries() {
		EntityTypeMap_EntryList result = new EntityTypeMap_EntryList(get_untyped().size());
		MapIteratorFromString it = get_untyped().iteratorFromString();
		while (it.next()) {
			String key = it.getKey();
			// Entries are built in the iteration order of the underlying map.
			result.add(_new1(Any_as_data_EntityType.cast(it.getValue()), key));
		}
		return result;
	}
	public EntityType get(final String key) {
		Object value = get_untyped().getWithString(key);
		// A null here means the key is missing, so an absent key and a stored null both return
		// null; use has() to tell them apart.
		return value != null ?  Any_as_data_EntityType.cast(value) : null;
	}
	/**
	 * Retrieve a required value from the map. Throw an exception if the key is not found in the map.
	 *
	 */
	public EntityType getRequired(final String key) {
		return Any_as_data_EntityType.cast(get_untyped().getRequiredWithString(key));
	}
	@Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}
	private MapFromString get_untyped() {
		return (MapFromString) CheckProperty.isDefined(this, "EntityTypeMap._untyped", _untyped_);
	}
	/**
	 * Returns if the map has a value associated with the key.
	 *
	 */
	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}
	/**
	 * Retrieve the keys of the map as a list.
	 *
	 */
	public StringList keys() {
		// The result is sized from size() before the keys are copied, so its capacity matches the
		// key count.
		StringList result = new StringList(size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}
	public void set(final String key, final EntityType value) {
		get_untyped().setWithString(key, value);
	}
	/**
	 * Set a value for a key on a map and return the map.
	 *
	 */
	public EntityTypeMap setThis(final String key, final EntityType value) {
		get_untyped().setWithString(key, value);
		return this;
	}
	private void set_untyped(final MapFromString value) {
		this._untyped_ = value;
	}
	/**
	 * Collect the values of the map as a list.
	 *
	 */
	public EntityTypeList values() {
		// The values copy is a new list, so later changes to the map do not alter it.
		EntityTypeList result = new EntityTypeList(size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}
	private static EntityTypeMap_Entry _new1(final EntityType value, final String key) {
		EntityTypeMap_Entry result = new EntityTypeMap_Entry();
		result.setValue(value);
		result.setKey(key);
		return result;
	}
	private MapFromString _untyped_;
}
