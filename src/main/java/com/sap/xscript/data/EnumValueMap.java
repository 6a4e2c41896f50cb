/*
 * Wraps a string-keyed MapFromString so callers can store and read EnumValue objects without
 * casts. Every operation reaches the backing map through get_untyped, which passes the field
 * through CheckProperty.isDefined. The constructor fills that field, so it is set before any other
 * method runs. Reads cast stored objects back to EnumValue, while entries, keys and values copy
 * the contents into new typed lists sized from the map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

/**
 * A string-indexed typed dictionary of EnumValue.
 */
public class EnumValueMap extends MapBase
{
    /**
     * The constructor treats a capacity of Integer.MIN_VALUE as the signal to back this shared
     * instance with an EmptyMapFromString instead of a regular map.
     */
    public static final EnumValueMap empty = new EnumValueMap(Integer.MIN_VALUE);
    private MapFromString _untyped_;

    public EnumValueMap()
    {
        this(16);
    }

    public EnumValueMap(int initialCapacity)
    {
        // Any other capacity, including the default 16, creates a normal MapFromString with that
        // initial capacity.
        this.set_untyped(initialCapacity == Integer.MIN_VALUE
                             ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
                             : new MapFromString(initialCapacity));
    }

    public boolean delete(String key)
    {
        return this.get_untyped().deleteWithString(key);
    }

    /**
     * Returns a list of all entries of entry type.
     */
    public EnumValueMap_EntryList entries()
    {
        // Each entry is a new EnumValueMap_Entry holding a key and its value, so replacing an
        // entry's key or value leaves the map unchanged.
        EnumValueMap_EntryList ret = new EnumValueMap_EntryList(this.get_untyped().size());
        MapIteratorFromString it = this.get_untyped().iteratorFromString();
        while (it.next())
        {
            String key = it.getKey();
            ret.add(EnumValueMap.newEntry(Any_as_data_EnumValue.cast(it.getValue()), key));
        }
        return ret;
    }

    public EnumValue get(String key)
    {
        Object obj = get_untyped().getWithString(key);
        // A missing key returns null without the cast, whereas getRequired hands the missing case
        // to getRequiredWithString.
        if (obj != null)
        {
            return Any_as_data_EnumValue.cast(obj);
        }
        return null;
    }

    public EnumValue getRequired(String key)
    {
        return Any_as_data_EnumValue.cast(get_untyped().getRequiredWithString(key));
    }

    @Override
    public UntypedMap getUntypedMap()
    {
        return this.get_untyped();
    }

    private MapFromString get_untyped()
    {
        return (MapFromString) CheckProperty.isDefined(this, "EnumValueMap._untyped", this._untyped_);
    }

    public boolean has(String key)
    {
        return get_untyped().hasWithString(key);
    }

    public StringList keys()
    {
        StringList retVal = new StringList(this.size());
        this.get_untyped().copyKeysTo(retVal.getUntypedList());
        return retVal;
    }

    public void set(String key, EnumValue value)
    {
        this.get_untyped().setWithString(key, value);
    }

    public EnumValueMap setThis(String key, EnumValue value)
    {
        this.get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(MapFromString value)
    {
        this._untyped_ = value;
    }

    public EnumValueList values()
    {
        EnumValueList ret = new EnumValueList(this.size());
        this.get_untyped().copyValuesTo(ret.getUntypedList());
        return ret;
    }

    private static EnumValueMap_Entry newEntry(EnumValue value, String key)
    {
        EnumValueMap_Entry ret = new EnumValueMap_Entry();
        ret.setValue(value);
        ret.setKey(key);
        return ret;
    }
}
