package com.sap.xscript.data;

import com.sap.xscript.core.UntypedMap;

/**
 * Base class for typed maps. All entries live in one UntypedMap that the subclass holds.
 */
public abstract class MapBase
{
    public void clear()
    {
        getUntypedMap().clear();
    }

    /**
     * Every method here goes through this, so it must return the subclass's live map rather than a
     * copy.
     */
    public abstract UntypedMap getUntypedMap();

    public boolean isEmpty()
    {
        return getUntypedMap().isEmpty();
    }

    public int size()
    {
        return getUntypedMap().size();
    }

    @Override
    public String toString()
    {
        return getUntypedMap().toString();
    }
}
