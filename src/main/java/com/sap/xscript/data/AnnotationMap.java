/*
 * A string-keyed map of Annotation backed by a MapFromString. Every operation goes through
 * get_untyped, which checks the backing map with CheckProperty.isDefined; the constructor is the
 * only place that sets that map. entries, keys and values fill new lists sized by the map's
 * current size. getRequiredForCaller adds a lookup whose failure names the calling object.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UntypedMap;

public class AnnotationMap extends MapBase
{
	public AnnotationMap()
	{
		this(16);
	}

	public AnnotationMap(final int capacity)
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

	public Annotation get(final String key)
	{
		final Object value_ = get_untyped().getWithString(key);
		// An absent key yields null and skips the cast.
		return value_ != null ? Any_as_data_Annotation.cast(value_) : null;
	}

	public Annotation getRequired(final String key)
	{
		return Any_as_data_Annotation.cast(get_untyped().getRequiredWithString(key));
	}

	/**
	 * Unlike getRequired, the error text names both key and caller: key "X" gives "Missing
	 * required annotation 'X' for " followed by the caller's string form.
	 */
	Annotation getRequiredForCaller(final String name, final Object caller)
	{
		final Annotation $ = get(name);
		if ($ == null)
			throw UndefinedException.withMessage(CharBuffer.join4("Missing required annotation '", name, "' for ", ObjectFunction.toString(caller)));
		return $;
	}

	public boolean has(final String key)
	{
		return get_untyped().hasWithString(key);
	}

	public void set(final String key, final Annotation value)
	{
		get_untyped().setWithString(key, value);
	}

	/**
	 * Same as set, but returns this so calls can be chained.
	 */
	public AnnotationMap setThis(final String key, final Annotation value)
	{
		get_untyped().setWithString(key, value);
		return this;
	}

	public AnnotationMap_EntryList entries()
	{
		final AnnotationMap_EntryList $ = new AnnotationMap_EntryList(get_untyped().size());
		final MapIteratorFromString it_ = get_untyped().iteratorFromString();
		while (it_.next())
			$.add(createEntry(Any_as_data_Annotation.cast(it_.getValue()), it_.getKey()));
		return $;
	}

	public StringList keys()
	{
		final StringList $ = new StringList(size());
		get_untyped().copyKeysTo($.getUntypedList());
		return $;
	}

	public AnnotationList values()
	{
		final AnnotationList $ = new AnnotationList(size());
		get_untyped().copyValuesTo($.getUntypedList());
		return $;
	}

	private MapFromString get_untyped()
	{
		return (MapFromString)CheckProperty.isDefined(this, "AnnotationMap._untyped", _untyped_);
	}

	private static AnnotationMap_Entry createEntry(final Annotation value, final String key)
	{
		final AnnotationMap_Entry $ = new AnnotationMap_Entry();
		$.setValue(value);
		$.setKey(key);
		return $;
	}

	private void set_untyped(final MapFromString value)
	{
		_untyped_ = value;
	}

	private MapFromString _untyped_;

	public static final AnnotationMap empty = new AnnotationMap(Integer.MIN_VALUE);
}
