/*
 * Gives typed DataValue access over an untyped string-keyed map held in one private field. Every
 * method reads that field through get_untyped(), which passes it through CheckProperty.isDefined
 * before use. Values go in as DataValue and come back out through Any_asNullable_data_DataValue
 * casts. entries(), keys() and values() each build a new list rather than a view. The shared empty
 * instance is backed by an EmptyMapFromString instead of a growable map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class DataValueMap extends MapBase {
	private MapFromString _untyped_;
	public static final DataValueMap empty;
	static {
		// Integer.MIN_VALUE is the capacity marker that the constructor turns into an
		// EmptyMapFromString backing map.
		empty = new DataValueMap(Integer.MIN_VALUE);
	}
	
	/**
	 * The default capacity of 16 is passed straight to MapFromString.
	 */
	public DataValueMap () {
		this(16);
	}
	
	public DataValueMap (final int capacity) {
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}
	
	public boolean delete(final String key) {
		return get_untyped().deleteWithString(key);
	}
	
	/**
	 * The result is presized to the map's size. The iterator's next() both advances and reports
	 * whether an entry exists, so the loop needs no separate hasNext check.
	 */
	public DataValueMap_EntryList entries() {
		final DataValueMap_EntryList result = new DataValueMap_EntryList(get_untyped().size());
		for (final MapIteratorFromString it = get_untyped().iteratorFromString(); it.next(); ) {
			final String key = it.getKey();
			result.add(_new1(Any_asNullable_data_DataValue.cast(it.getValue()), key));
		}
		return result;
	}
	
	public DataValue get(final String key) {
		final Object v = get_untyped().getWithString(key);
		// A missing key or a stored null both give null without going through the cast.
		return v != null ? Any_asNullable_data_DataValue.cast(v) : null;
	}
	
	public DataValue getRequired(final String key) {
		return Any_asNullable_data_DataValue.cast(get_untyped().getRequiredWithString(key));
	}
	
	@Override
	public UntypedMap getUntypedMap() {
		return get_untyped();
	}
	
	private MapFromString get_untyped() {
		return (MapFromString) CheckProperty.isDefined(this, "DataValueMap._untyped", _untyped_);
	}
	
	public boolean has(final String key) {
		return get_untyped().hasWithString(key);
	}
	
	public StringList keys() {
		final StringList result = new StringList(size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}
	
	public void set(final String key, final DataValue value) {
		get_untyped().setWithString(key, value);
	}
	
	/**
	 * Same store as set, but returns this so calls can be chained.
	 */
	public DataValueMap setThis(final String key, final DataValue value) {
		get_untyped().setWithString(key, value);
		return this;
	}
	
	private void set_untyped(final MapFromString value) {
		_untyped_ = value;
	}
	
	/**
	 * The list is presized with size(), then filled by the backing map's copyValuesTo.
	 */
	public DataValueList values() {
		final DataValueList result = new DataValueList(size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}
	
	private static DataValueMap_Entry _new1(final DataValue value, final String key) {
		final DataValueMap_Entry result = new DataValueMap_Entry();
		result.setValue(value);
		result.setKey(key);
		return result;
	}
}
