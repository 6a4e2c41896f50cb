/*
 * String-keyed map of ComplexType values, wrapping a MapFromString. Every access goes through
 * get_untyped, which checks that the backing map is set. Values are cast back through
 * Any_as_data_ComplexType. entries, keys and values build new typed lists sized to the map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class ComplexTypeMap extends MapBase
{
    /**
     * Shared instance backed by an EmptyMapFromString.
     */
    public static final ComplexTypeMap empty = new ComplexTypeMap(Integer.MIN_VALUE);

    private MapFromString _untyped_;

    public ComplexTypeMap()
    {
        this(16);
    }

    /**
     * Integer.MIN_VALUE selects an empty map implementation; any other value is passed on as the
     * capacity of a new MapFromString.
     */
    public ComplexTypeMap(final int capacity)
    {
        set_untyped(capacity == Integer.MIN_VALUE ?
            Any_as_core_MapFromString.cast(new EmptyMapFromString()) :
            new MapFromString(capacity));
    }

    public boolean delete(final String key)
    {
        return get_untyped().deleteWithString(key);
    }

    /**
     * Builds one ComplexTypeMap_Entry per key in the map's iteration order.
     */
    public ComplexTypeMap_EntryList entries()
    {
        ComplexTypeMap_EntryList result = new ComplexTypeMap_EntryList(get_untyped().size());

        for (MapIteratorFromString iterator = get_untyped().iteratorFromString(); iterator.next(); )
        {
            String key = iterator.getKey();
            result.add(ComplexTypeMap.createEntry(Any_as_data_ComplexType.cast(iterator.getValue()), key));
        }

        return result;
    }

    /**
     * Returns null for a missing key, while getRequired leaves that case to getRequiredWithString.
     */
    public ComplexType get(final String key)
    {
        Object value = get_untyped().getWithString(key);
        return value != null ? Any_as_data_ComplexType.cast(value) : null;
    }

    public ComplexType getRequired(final String key)
    {
        return Any_as_data_ComplexType.cast(get_untyped().getRequiredWithString(key));
    }

    public UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    /**
     * CheckProperty.isDefined guards against use before the backing map is set.
     */
    private MapFromString get_untyped()
    {
        return (MapFromString)CheckProperty.isDefined(this, "ComplexTypeMap._untyped", _untyped_);
    }

    public boolean has(final String key)
    {
        return get_untyped().hasWithString(key);
    }

    public StringList keys()
    {
        StringList result = new StringList(this.size());
        get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    public void set(final String key, final ComplexType value)
    {
        get_untyped().setWithString(key, value);
    }

    /**
     * Same as set, but returns this for chaining.
     */
    public ComplexTypeMap setThis(final String key, final ComplexType value)
    {
        get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(final MapFromString value)
    {
        _untyped_ = value;
    }

    public ComplexTypeList values()
    {
        ComplexTypeList result = new ComplexTypeList(this.size());
        get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    private static ComplexTypeMap_Entry createEntry(
        final ComplexType value,
        final String key)
    {
        ComplexTypeMap_Entry entry = new ComplexTypeMap_Entry();

        entry.setValue(value);
        entry.setKey(key);

        return entry;
    }
}
