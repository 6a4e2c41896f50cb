/*
 * A string-keyed map of AnnotationTerm backed by a MapFromString. Every operation goes through
 * get_untyped, which checks the backing map with CheckProperty.isDefined; only the constructor
 * sets that map. entries, keys and values fill new lists sized by the map's current size.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class AnnotationTermMap extends MapBase
{
	public AnnotationTermMap()
	{
		this(16);
	}

	public AnnotationTermMap(final int capacity)
	{
		// Integer.MIN_VALUE is the marker that selects an EmptyMapFromString instead of a real
		// map; the static empty instance relies on it.
		set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
	}

	@Override
	public UntypedMap getUntypedMap()
	{
		return get_untyped();
	}

	public boolean delete(final String key)
	{
		return get_untyped().deleteWithString(key);
	}

	public AnnotationTerm get(final String key)
	{
		final Object value_ = get_untyped().getWithString(key);
		// An absent key yields null and skips the cast.
		return value_ != null ? Any_as_data_AnnotationTerm.cast(value_) : null;
	}

	public AnnotationTerm getRequired(final String key)
	{
		// A missing key is left to getRequiredWithString to handle; its result is cast without a
		// null check.
		return Any_as_data_AnnotationTerm.cast(get_untyped().getRequiredWithString(key));
	}

	public boolean has(final String key)
	{
		return get_untyped().hasWithString(key);
	}

	public void set(final String key, final AnnotationTerm value)
	{
		get_untyped().setWithString(key, value);
	}

	/**
	 * Same as set, but returns this so calls can be chained.
	 */
	public AnnotationTermMap setThis(final String key, final AnnotationTerm value)
	{
		get_untyped().setWithString(key, value);
		return this;
	}

	public AnnotationTermMap_EntryList entries()
	{
		final AnnotationTermMap_EntryList $ = new AnnotationTermMap_EntryList(get_untyped().size());
		final MapIteratorFromString it_ = get_untyped().iteratorFromString();
		// Each key and value pair becomes a fresh AnnotationTermMap_Entry through createEntry.
		while (it_.next())
			$.add(createEntry(Any_as_data_AnnotationTerm.cast(it_.getValue()), it_.getKey()));
		return $;
	}

	public StringList keys()
	{
		final StringList $ = new StringList(size());
		get_untyped().copyKeysTo($.getUntypedList());
		return $;
	}

	public AnnotationTermList values()
	{
		final AnnotationTermList $ = new AnnotationTermList(size());
		get_untyped().copyValuesTo($.getUntypedList());
		return $;
	}

	private MapFromString get_untyped()
	{
		return (MapFromString)CheckProperty.isDefined(this, "AnnotationTermMap._untyped", _untyped_);
	}

	private static AnnotationTermMap_Entry createEntry(final AnnotationTerm value, final String key)
	{
		final AnnotationTermMap_Entry $ = new AnnotationTermMap_Entry();
		$.setValue(value);
		$.setKey(key);
		return $;
	}

	private void set_untyped(final MapFromString value)
	{
		_untyped_ = value;
	}

	private MapFromString _untyped_;

	public static final AnnotationTermMap empty = new AnnotationTermMap(Integer.MIN_VALUE);
}
