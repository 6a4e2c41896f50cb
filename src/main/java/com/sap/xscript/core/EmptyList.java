/*
 * A list that rejects mutation: each mutator shown passes its arguments to Ignore and then throws
 * ImmutableException, and isMutable reports false. Reads come from UntypedList and see a list
 * built with super(0), to which no method here adds an element.
 */
package com.sap.xscript.core;

public class EmptyList extends UntypedList
{
    public EmptyList()
    {
        super(0);
    }

    public void append(final Object item)
    {
        Ignore.valueOf_any(item);
        // The throw follows the Ignore call, so nothing is appended and the list stays empty.
        throw new ImmutableException();
    }

    public void appendAll(final UntypedList list)
    {
        Ignore.valueOf_any(list);
        throw new ImmutableException();
    }

    public void appendRange(final UntypedList list, final int start, final int end)
    {
        Ignore.valueOf_any(list);
        Ignore.valueOf_int(start);
        Ignore.valueOf_int(end);
        throw new ImmutableException();
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public void insertAll(final int index, final UntypedList list)
    {
        Ignore.valueOf_int(index);
        Ignore.valueOf_any(list);
        throw new ImmutableException();
    }

    @Override
    public void insertAt(final int index, final Object item)
    {
        Ignore.valueOf_int(index);
        Ignore.valueOf_any(item);
        throw new ImmutableException();
    }

    @Override
    public Object pop()
    {
        // Throws ImmutableException unconditionally, whether or not there is a value to remove.
        throw new ImmutableException();
    }

    @Override
    public int push(final Object item)
    {
        Ignore.valueOf_any(item);
        throw new ImmutableException();
    }

    @Override
    public void removeAt(final int index)
    {
        Ignore.valueOf_int(index);
        throw new ImmutableException();
    }

    @Override
    public void removeRange(final int start, final int end)
    {
        Ignore.valueOf_int(start);
        Ignore.valueOf_int(end);
        throw new ImmutableException();
    }

    @Override
    public void reverse()
    {
        // Rejected as well, even though reversing or sorting an empty list would change nothing.
        throw new ImmutableException();
    }

    @Override
    public void set(final int index, final Object item)
    {
        Ignore.valueOf_int(index);
        Ignore.valueOf_any(item);
        throw new ImmutableException();
    }

    @Override
    public Object shift()
    {
        throw new ImmutableException();
    }

    @Override
    public void sort()
    {
        throw new ImmutableException();
    }

    @Override
    public void sortWith(final Comparer comparer)
    {
        Ignore.valueOf_any(comparer);
        throw new ImmutableException();
    }

    @Override
    public boolean isMutable()
    {
        // Lets callers test for immutability before mutating instead of catching
        // ImmutableException.
        return false;
    }
}
