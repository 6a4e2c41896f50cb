package com.sap.xscript.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks a map's entries: next() moves to the next entry and says whether there is one.
 */
public class MapIteratorFromObject
{
    private final Iterator<? extends Map.Entry<?, Object>> _iterator;
    private Map.Entry<?, Object> _entry;

    public MapIteratorFromObject(final HashMap<?, Object> map)
    {
        _iterator = map.entrySet().iterator();
    }

    public Object getKey()
    {
        return _entry.getKey();
    }

    public Object getValue()
    {
        return _entry.getValue();
    }

    /**
     * Call next before the first getKey: until then, and after the end, entry is null and getKey
     * or getValue throw NullPointerException.
     */
    public boolean next()
    {
        _entry = _iterator.hasNext() ? _iterator.next() : null;
        return _entry != null;
    }
}
