/*
 * A string-keyed map of DataType values, backed by a MapFromString stored in __untyped. Every
 * operation reads that field through get_untyped, which first passes it through
 * CheckProperty.isDefined. Lookups cast stored values back to DataType. entries, keys and values
 * copy the current contents into new lists that are sized from the map. The constructor chooses
 * the backing map: Integer.MIN_VALUE selects an EmptyMapFromString, used by the shared empty
 * instance, and any other number is passed to new MapFromString.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class DataTypeMap extends MapBase {

    public DataTypeMap() {
        this(16);
    }
    public DataTypeMap(final int dummy) {
        // DataTypeMap() passes 16, which gives new MapFromString(16); only the exact value
        // Integer.MIN_VALUE gives an EmptyMapFromString.
        set_untyped(dummy == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(dummy));
    }
    public boolean delete(final String key) {
        return get_untyped().deleteWithString(key);
    }
    public DataTypeMap_EntryList entries() {
        final DataTypeMap_EntryList result = new DataTypeMap_EntryList(get_untyped().size());
        for (final MapIteratorFromString iter = get_untyped().iteratorFromString(); iter.next(); ) {
            final String key = iter.getKey();
            // Each pair from the iterator becomes an entry; note that newEntry takes the value
            // before the key.
            result.add(newEntry(Any_as_data_DataType.cast(iter.getValue()), key));
        }
        return result;
    }
    public DataType get(final String key) {
        final Object item = get_untyped().getWithString(key);
        // A null lookup result comes back as null instead of going through the cast, while
        // getRequired leaves the missing-key case to getRequiredWithString.
        if (item != null){
            return Any_as_data_DataType.cast(item);
        } else {
            return null;
        }
    }
    public DataType getRequired(final String key) {
        return Any_as_data_DataType.cast(get_untyped().getRequiredWithString(key));
    }
    @Override
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }
    private MapFromString get_untyped() {
        return (MapFromString) CheckProperty.isDefined(this, "DataTypeMap._untyped", __untyped);
    }
    public boolean has(final String key) {
        return get_untyped().hasWithString(key);
    }
    public StringList keys() {
        // keys and values size the new list from size() before copying into its untyped list.
        final StringList result = new StringList(size());
        get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }
    public void set(final String key, final DataType value) {
        get_untyped().setWithString(key, value);
    }
    public DataTypeMap setThis(final String key, final DataType value) {
        get_untyped().setWithString(key, value);
        return this;
    }
    private void set_untyped(final MapFromString p) {
        __untyped = p;
    }
    public DataTypeList values() {
        final DataTypeList result = new DataTypeList(size());
        get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    private static DataTypeMap_Entry newEntry(final DataType value, final String key) {
        final DataTypeMap_Entry result = new DataTypeMap_Entry();
        result.setValue(value);
        result.setKey(key);
        return result;
    }

    public static final DataTypeMap empty = new DataTypeMap(Integer.MIN_VALUE);

    private MapFromString __untyped;

}
