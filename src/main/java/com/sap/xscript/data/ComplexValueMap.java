/*
 * String-keyed map of ComplexValue values kept in a MapFromString and cast on read. get returns
 * null when the untyped lookup gives null, while getRequired goes through getRequiredWithString.
 * keys, values and entries each build a new list sized to the current map size and fill it from
 * the untyped map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public
class ComplexValueMap extends MapBase
{
	public
	ComplexValueMap()
	{
		this(16);
	}

	public
	ComplexValueMap(final int capacity)
	{
		// Integer.MIN_VALUE selects an EmptyMapFromString, as used by the shared empty constant.
		// Any other value is the capacity of a new MapFromString.
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}

	public
	boolean delete(final String key)
	{
		return get_untyped().deleteWithString(key);
	}

	public
	ComplexValueMap_EntryList entries()
	{
		ComplexValueMap_EntryList entries = new ComplexValueMap_EntryList(get_untyped().size());
		MapIteratorFromString iterator = get_untyped().iteratorFromString();
		while(iterator.next())
		{
			String currentKey = iterator.getKey();
			final ComplexValue currentValue = Any_as_data_ComplexValue.cast(iterator.getValue());
			// Each entry gets its value first and then its key, wrapped by the Entry helper.
			entries.add(Entry(currentValue, currentKey));
		}
		return entries;
	}

	public
	ComplexValue get(final String key)
	{
		final Object anyValue = get_untyped().getWithString(key);
		// A null lookup result, from an absent key or a stored null, returns null without any
		// cast.
		if(anyValue != null)
		{
			return Any_as_data_ComplexValue.cast(anyValue);
		}
		return null;
	}

	public
	ComplexValue getRequired(final String key)
	{
		final Object anyValue = get_untyped().getRequiredWithString(key);
		return Any_as_data_ComplexValue.cast(anyValue);
	}

	public
	UntypedMap getUntypedMap()
	{
		return get_untyped();
	}

	private
	MapFromString get_untyped()
	{
		return (MapFromString)CheckProperty.isDefined(this, "ComplexValueMap._untyped", _untyped_);
	}

	public
	boolean has(final String key)
	{
		return get_untyped().hasWithString(key);
	}

	public
	StringList keys()
	{
		StringList result = new StringList(size());
		get_untyped().copyKeysTo(result.getUntypedList());
		return result;
	}

	public
	void set(final String key, final ComplexValue value)
	{
		get_untyped().setWithString(key, value);
	}

	public
	ComplexValueMap setThis(final String key, final ComplexValue value)
	{
		get_untyped().setWithString(key, value);
		return this;
	}

	private
	void set_untyped(final MapFromString value)
	{
		_untyped_ = value;
	}

	public
	ComplexValueList values()
	{
		ComplexValueList result = new ComplexValueList(size());
		get_untyped().copyValuesTo(result.getUntypedList());
		return result;
	}

	private static
	ComplexValueMap_Entry Entry(final ComplexValue value, final String key)
	{
		ComplexValueMap_Entry result = new ComplexValueMap_Entry();
		result.setValue(value);
		result.setKey(key);
		return result;
	}

	public static final ComplexValueMap empty = new ComplexValueMap(Integer.MIN_VALUE);
	private MapFromString _untyped_;
}
