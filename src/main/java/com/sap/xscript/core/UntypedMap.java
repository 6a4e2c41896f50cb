/*
 * Abstract map from arbitrary keys to arbitrary values. Subclasses supply the storage and every
 * operation except isEmpty, which is true exactly when the subclass's size() returns 0, so isEmpty
 * stays correct only as long as size does.
 */
package com.sap.xscript.core;

public abstract class UntypedMap
{
    // =======================================================================
    //  MAP RESPONSIBILITIES
    // =======================================================================

    public boolean isEmpty()
    { return (this.size() == 0); }

    // =======================================================================
    //  PROTOCOL COMPLETION FOR TYPED USAGE
    // =======================================================================

    public abstract void clear();

    /**
     * Keys and values can be read two ways: copyKeysTo and copyValuesTo fill a list the caller
     * supplies, while keys() and values() return an UntypedList. Nothing here fixes the order of
     * entries.
     */
    public abstract void copyKeysTo(final UntypedList list);

    public abstract void copyValuesTo(final UntypedList list);

    public abstract boolean delete(final Object key);

    public abstract Object get(final Object key);

    public abstract Object getRequired(final Object key);

    public abstract boolean has(final Object key);

    // =======================================================================
    //  IMMUTABLE CONTRACT REINFORCEMENT
    // =======================================================================

    public abstract boolean isMutable();

    // =======================================================================
    //  UNTYPED INTERFACE
    // =======================================================================

    public abstract UntypedList keys();

    public abstract void set(final Object key, final Object value);

    public abstract int size();

    // =======================================================================
    //  REPRESENTATION INDEPENDENT INTERFACE
    // =======================================================================

    @Override
    public abstract String toString();

    public abstract UntypedList values();
}
