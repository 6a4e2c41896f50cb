/*
 * Maps string keys to DataMethod values over a MapFromString held in _untyped_. Every method
 * reaches that map through get_untyped(), which passes the field through CheckProperty.isDefined.
 * Reads cast stored values back with Any_as_data_DataMethod. entries, keys and values copy the
 * current contents into new lists sized from size().
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class DataMethodMap extends MapBase {

    /**
     * Shared static instance; its Integer.MIN_VALUE capacity makes the constructor back it with an
     * EmptyMapFromString.
     */
    public static final DataMethodMap empty = new DataMethodMap(Integer.MIN_VALUE);

    private MapFromString _untyped_;

    public DataMethodMap() {
        this(16);
    }

    public DataMethodMap(int capacity) {
        // Integer.MIN_VALUE is a sentinel that selects an EmptyMapFromString cast to
        // MapFromString; any other value becomes the MapFromString capacity.
        set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
    }

    public boolean delete(String key) {
        return get_untyped().deleteWithString(key);
    }

    public DataMethodMap_EntryList entries() {
        DataMethodMap_EntryList list = new DataMethodMap_EntryList(get_untyped().size());
        MapIteratorFromString iterator = get_untyped().iteratorFromString();
        // next() is called before each read, so it both advances and reports whether an entry is
        // present; getKey and getValue then read that entry.
        while (iterator.next()) {
            String key = iterator.getKey();
            list.add(create(Any_as_data_DataMethod.cast(iterator.getValue()), key));
        }
        return list;
    }

    public DataMethod get(String key) {
        Object value = get_untyped().getWithString(key);
        // A missing key gives null without a cast. getRequired is the variant that leaves absence
        // to getRequiredWithString.
        return value != null ? Any_as_data_DataMethod.cast(value) : null;
    }

    public DataMethod getRequired(String key) {
        return Any_as_data_DataMethod.cast(get_untyped().getRequiredWithString(key));
    }

    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    private MapFromString get_untyped() {
        return (MapFromString)CheckProperty.isDefined(this, "DataMethodMap._untyped", _untyped_);
    }

    public boolean has(String key) {
        return get_untyped().hasWithString(key);
    }

    public StringList keys() {
        StringList list = new StringList(size());
        get_untyped().copyKeysTo(list.getUntypedList());
        return list;
    }

    public void set(String key, DataMethod value) {
        get_untyped().setWithString(key, value);
    }

    public DataMethodMap setThis(String key, DataMethod value) {
        get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(MapFromString value) {
        _untyped_ = value;
    }

    public DataMethodList values() {
        DataMethodList list = new DataMethodList(size());
        get_untyped().copyValuesTo(list.getUntypedList());
        return list;
    }

    private static DataMethodMap_Entry create(DataMethod value, String key) {
        DataMethodMap_Entry entry = new DataMethodMap_Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

}
