/*
 * Hash set of arbitrary objects that keeps null apart from its HashSet, in the _hasNull flag. Each
 * operation checks for null first and then defers to the HashSet, whose membership follows equals
 * and hashCode.
 */
package com.sap.xscript.core;

import java.util.HashSet;

public class UntypedSet
{
    public UntypedSet(int capacity)
    {
        // Clamped because HashSet rejects a negative initial capacity with
        // IllegalArgumentException.
        capacity = IntMath.max(0, capacity);

        _set = new HashSet<Object>(capacity);
    }

    // =======================================================================
    //  UNTYPED INTERFACE
    // =======================================================================

    public void add(final Object value)
    {
        if (value == null)
        {
            _hasNull = true;

            return;
        }

        // Adding a value that is already present leaves the set unchanged.
        _set.add(value);
    }

    public void clear()
    {
        // Both stores must be reset, since null lives outside the HashSet.
        _hasNull = false;
        _set.clear();
    }

    /**
     * Appends to the end of the given list without clearing it, in the order values() gives.
     */
    public void copyValuesTo(final UntypedList list)
    { list.addAll(this.values()); }

    public boolean delete(final Object value)
    {
        // For a non-null value, the result is whether the HashSet held it.
        if (value == null)
        {
            _hasNull = false;

            return true;
        }

        else
            return _set.remove(value);
    }

    // =======================================================================
    //  IMMUTABLE CONTRACT REINFORCEMENT
    // =======================================================================

    public boolean isMutable()
    { return true; }

    // =======================================================================
    //  REPRESENTATION INDEPENDENT INTERFACE
    // =======================================================================

    public boolean has(final Object value)
    {
        if (value == null)
            return _hasNull;

        else
            return _set.contains(value);
    }

    public boolean isEmpty()
    { return (this.size() == 0); }

    public int size()
    { return _set.size(); }

    /**
     * Uses the UntypedList format, so an empty set prints as [].
     */
    @Override
    public String toString()
    { return this.values().toString(); }

    public UntypedList values()
    {
        UntypedList result = new UntypedList(this.size());

        // null, when present, comes first, followed by the HashSet's iteration order, which is not
        // fixed.
        if (_hasNull)
            result.add(null);

        for (Object value : _set)
            result.add(value);

        return result;
    }

    // =======================================================================
    //  REPRESENTATION
    // =======================================================================

    private boolean _hasNull = false;
    private HashSet<Object> _set; // Includes everything except null.
}
