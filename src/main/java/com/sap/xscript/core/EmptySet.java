/*
 * Set whose add, clear and delete throw ImmutableException after passing their arguments to
 * Ignore; isMutable returns false, and membership reads come from UntypedSet.
 */
package com.sap.xscript.core;

public class EmptySet extends UntypedSet
{
    public EmptySet()
    {
        super(0);
    }

    @Override
    public void add(final Object value)
    {
        Ignore.valueOf_any(value);
        throw new ImmutableException();
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public boolean delete(final Object value)
    {
        Ignore.valueOf_any(value);
        throw new ImmutableException();
    }

    @Override
    public boolean isMutable()
    {
        return false;
    }
}
