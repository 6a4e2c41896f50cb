/*
 * Map keyed by strings whose clear, deleteWithString and setWithString throw ImmutableException
 * after passing arguments to Ignore; isMutable reports false, and reads come from MapFromString.
 */
package com.sap.xscript.core;

public class EmptyMapFromString extends MapFromString
{
    public EmptyMapFromString()
    {
        super(0);
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public boolean deleteWithString(final String key)
    {
        Ignore.valueOf_string(key);
        throw new ImmutableException();
    }

    @Override
    public void setWithString(final String key, final Object value)
    {
        Ignore.valueOf_string(key);
        Ignore.valueOf_any(value);
        throw new ImmutableException();
    }

    @Override
    public boolean isMutable()
    {
        return false;
    }
}
