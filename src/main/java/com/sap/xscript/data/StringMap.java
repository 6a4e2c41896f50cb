/*
 * Map from string keys to string values over a MapFromString: values are stored as StringValue
 * wrappers and unwrapped on every read, while keys pass unchanged through the WithString methods.
 * keys(), values() and entries() copy the contents into new StringList or StringMap_EntryList
 * objects presized to the map's size.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class StringMap extends MapBase
{
	public static final StringMap empty = new StringMap(Integer.MIN_VALUE);

	private MapFromString untyped;

	public StringMap()
	{
		this(16);
	}

	public StringMap(int capacity)
	{
		// Integer.MIN_VALUE selects an EmptyMapFromString instead of a real MapFromString; the
		// shared empty instance is built this way.
		setUntyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}

	public boolean delete(String key)
	{
		return getUntyped().deleteWithString(key);
	}

	/**
	 * Walks the string iterator, unwrapping each value and pairing it with its key in a new
	 * StringMap_Entry.
	 */
	public StringMap_EntryList entries()
	{
		StringMap_EntryList r = new StringMap_EntryList(getUntyped().size());
		MapIteratorFromString i = getUntyped().iteratorFromString();
		while (i.next())
		{
			String k = i.getKey();
			String v = StringValue.unwrap(i.getValue());
			r.add(create(v, k));
		}
		return r;
	}

	/**
	 * A null from getWithString is returned as null without unwrapping; getRequired instead leaves
	 * the missing-key case to getRequiredWithString.
	 */
	public String get(String key)
	{
		Object v = getUntyped().getWithString(key);
		if (v != null)
			return StringValue.unwrap(v);
		return null;
	}

	public String getRequired(String key)
	{
		Object v = getUntyped().getRequiredWithString(key);
		return StringValue.unwrap(v);
	}

	@Override
	public UntypedMap getUntypedMap()
	{
		return getUntyped();
	}

	/**
	 * Every accessor goes through here, so the backing map is checked with CheckProperty.isDefined
	 * before each use.
	 */
	private MapFromString getUntyped()
	{
		return (MapFromString) CheckProperty.isDefined(this, "StringMap._untyped", untyped);
	}

	public boolean has(String key)
	{
		return getUntyped().hasWithString(key);
	}

	public StringMap inverse()
	{
		return Map_invert_StringMap_StringMap.call(this);
	}

	public StringList keys()
	{
		StringList r = new StringList(size());
		getUntyped().copyKeysTo(r.getUntypedList());
		return r;
	}

	public void set(String key, String value)
	{
		getUntyped().setWithString(key, StringValue.of(value));
	}

	public StringMap setThis(String key, String value)
	{
		getUntyped().setWithString(key, StringValue.of(value));
		return this;
	}

	private void setUntyped(MapFromString value)
	{
		untyped = value;
	}

	public StringList values()
	{
		StringList r = new StringList(size());
		getUntyped().copyValuesTo(r.getUntypedList());
		return r;
	}

	/**
	 * Takes the value before the key, the order entries() passes them in.
	 */
	private static StringMap_Entry create(String value, String key)
	{
		StringMap_Entry r = new StringMap_Entry();
		r.setValue(value);
		r.setKey(key);
		return r;
	}
}
