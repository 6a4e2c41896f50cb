/*
 * Wraps a string-keyed MapFromString so callers can store and read EnumType values without casts.
 * Every operation reaches the backing map through get_untyped, which passes the field through
 * CheckProperty.isDefined. The constructor fills that field, so it is set before any other method
 * runs. Reads cast stored objects back to EnumType, while entries, keys and values copy the
 * contents into new typed lists sized from the map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

/**
 * A string-indexed typed dictionary of EnumType.
 */
public class EnumTypeMap extends MapBase
{
    /**
     * The constructor treats a capacity of Integer.MIN_VALUE as the signal to back this shared
     * instance with an EmptyMapFromString instead of a normal map.
     */
    public static final EnumTypeMap empty = new EnumTypeMap(Integer.MIN_VALUE);
    private MapFromString _untyped_;

    public EnumTypeMap()
    {
        this(16);
    }

    public EnumTypeMap(int initialCapacity)
    {
        // Any other capacity, including the default 16, creates a regular MapFromString with that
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
    public EnumTypeMap_EntryList entries()
    {
        // Each entry is a fresh EnumTypeMap_Entry holding a key and its value, so replacing an
        // entry's key or value does not alter the map.
        EnumTypeMap_EntryList ret = new EnumTypeMap_EntryList(this.get_untyped().size());
        MapIteratorFromString it = this.get_untyped().iteratorFromString();
        while (it.next())
        {
            String key = it.getKey();
            ret.add(EnumTypeMap.newEntry(Any_as_data_EnumType.cast(it.getValue()), key));
        }
        return ret;
    }

    public EnumType get(String key)
    {
        Object obj = get_untyped().getWithString(key);
        // A missing key yields null directly and skips the cast, whereas getRequired leaves the
        // missing case to getRequiredWithString.
        if (obj != null)
        {
            return Any_as_data_EnumType.cast(obj);
        }
        return null;
    }

    public EnumType getRequired(String key)
    {
        return Any_as_data_EnumType.cast(get_untyped().getRequiredWithString(key));
    }

    @Override
    public UntypedMap getUntypedMap()
    {
        return this.get_untyped();
    }

    private MapFromString get_untyped()
    {
        return (MapFromString) CheckProperty.isDefined(this, "EnumTypeMap._untyped", this._untyped_);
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

    public void set(String key, EnumType value)
    {
        this.get_untyped().setWithString(key, value);
    }

    public EnumTypeMap setThis(String key, EnumType value)
    {
        this.get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(MapFromString value)
    {
        this._untyped_ = value;
    }

    public EnumTypeList values()
    {
        EnumTypeList ret = new EnumTypeList(this.size());
        this.get_untyped().copyValuesTo(ret.getUntypedList());
        return ret;
    }

    private static EnumTypeMap_Entry newEntry(EnumType value, String key)
    {
        EnumTypeMap_Entry ret = new EnumTypeMap_Entry();
        ret.setValue(value);
        ret.setKey(key);
        return ret;
    }
}
