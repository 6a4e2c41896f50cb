/*
 * Map keyed by objects whose clear, delete and set throw ImmutableException after passing their
 * arguments to Ignore; isMutable reports false, and reads are inherited from MapFromObject.
 */
package com.sap.xscript.core;

public class EmptyMapFromObject extends MapFromObject
{
    public EmptyMapFromObject()
    {
        super(0);
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public boolean delete(final Object key)
    {
        Ignore.valueOf_any(key);
        throw new ImmutableException();
    }

    @Override
    public void set(final Object key, final Object value)
    {
        Ignore.valueOf_any(key);
        Ignore.valueOf_any(value);
        throw new ImmutableException();
    }

    @Override
    public boolean isMutable()
    {
        return false;
    }
}
