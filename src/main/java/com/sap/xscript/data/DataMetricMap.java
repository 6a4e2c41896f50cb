/*
 * String-keyed map of DataMetric values that wraps a MapFromString held in _untyped_ and reached
 * only through get_untyped. Lookups, writes and deletes forward to the WithString methods, with
 * values cast back to DataMetric. entries, keys and values copy the contents into new lists sized
 * to the map. The shared empty instance wraps an EmptyMapFromString instead of a real map.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyMapFromString;
import com.sap.xscript.core.MapFromString;
import com.sap.xscript.core.MapIteratorFromString;
import com.sap.xscript.core.UntypedMap;

public class DataMetricMap extends MapBase
{
    public DataMetricMap()
    {
        this(16);
    }

    public DataMetricMap(int capacity)
    {
        // Integer.MIN_VALUE marks the shared empty instance
        if (capacity == Integer.MIN_VALUE)
        {
            set_untyped(Any_as_core_MapFromString.cast(new EmptyMapFromString()));
        }
        else
        {
            set_untyped(new MapFromString(capacity));
        }
    }

    public boolean delete(String key)
    {
        return get_untyped().deleteWithString((key));
    }

    public DataMetricMap_EntryList entries()
    {
        DataMetricMap_EntryList list = new DataMetricMap_EntryList(get_untyped().size());
        MapIteratorFromString iterator = get_untyped().iteratorFromString();
        // next() advances before each read and ends the loop when it returns false. Each entry
        // pairs the current value, cast to DataMetric, with its key.
        while (iterator.next())
        {
            String key = iterator.getKey();
            list.add(newEntry(Any_as_data_DataMetric.cast(iterator.getValue()), key));
        }

        return list;
    }

    public DataMetric get(String key)
    {
        Object item = get_untyped().getWithString((key));
        // A null lookup result is returned as null directly instead of being passed to the cast.
        if (item != null)
        {
            return Any_as_data_DataMetric.cast((item));
        }

        return null;
    }

    public DataMetric getRequired(String key)
    {
        // Unlike get, this relies on getRequiredWithString and casts its result without a null
        // check.
        return Any_as_data_DataMetric.cast((get_untyped().getRequiredWithString((key))));
    }

    @Override
    public UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    private MapFromString get_untyped()
    {
        // Every access goes through CheckProperty.isDefined, with "DataMetricMap._untyped" as the
        // property name given to it.
        return (MapFromString)CheckProperty.isDefined(this, "DataMetricMap._untyped", _untyped_);
    }

    public boolean has(String key)
    {
        return get_untyped().hasWithString((key));
    }

    public StringList keys()
    {
        StringList list = new StringList(this.size());
        get_untyped().copyKeysTo(list.getUntypedList());
        return list;
    }

    public void set(String key, DataMetric value)
    {
        get_untyped().setWithString((key), (value));
    }

    public DataMetricMap setThis(String key, DataMetric value)
    {
        // Performs the same write as set but returns this for chaining, e.g. map.setThis("a",
        // m1).setThis("b", m2).
        get_untyped().setWithString((key), (value));
        return this;
    }

    private void set_untyped(MapFromString value)
    {
        _untyped_ = value;
    }

    public DataMetricList values()
    {
        DataMetricList list = new DataMetricList(this.size());
        get_untyped().copyValuesTo(list.getUntypedList());
        return list;
    }

    private static DataMetricMap_Entry newEntry(DataMetric value, String key)
    {
        DataMetricMap_Entry item = new DataMetricMap_Entry();
        item.setValue((value));
        item.setKey((key));
        return item;
    }

    public static final DataMetricMap empty = new DataMetricMap(Integer.MIN_VALUE);

    private MapFromString _untyped_;

}
