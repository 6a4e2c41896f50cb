package com.sap.xscript.core;

import java.util.HashMap;

/**
 * Walks the entries of a map with string keys.
 */
public class MapIteratorFromString extends MapIteratorFromObject
{
    public MapIteratorFromString(final HashMap<String, Object> map)
    {
        super(map);
    }

    @Override
    public String getKey()
    {
        // The constructor takes only String-keyed maps, so this cast holds.
        return (String) super.getKey();
    }
}
