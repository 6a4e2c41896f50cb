/*
 * Set of arbitrary objects built on SetBase, with add, delete and has forwarded to the untyped set
 * from getUntypedSet(). values() copies the current members into a new ObjectList sized by size().
 */
package com.sap.xscript.data;

public class ObjectSet extends com.sap.xscript.data.SetBase
{
    /**
     * One shared instance, made with capacity Integer.MIN_VALUE rather than a real size.
     */
    public static final ObjectSet empty = new ObjectSet(java.lang.Integer.MIN_VALUE);

    public ObjectSet()
    {
    
        this(16);
    }

    public ObjectSet(final int capacity)
    {
        super(capacity);
    }

    public void add(final java.lang.Object value)
    {
        getUntypedSet().add(value);
    }

    public com.sap.xscript.data.ObjectSet addThis(final java.lang.Object value)
    {
        add(value);
        return this;
    }

    public boolean delete(final java.lang.Object value)
    {
        return getUntypedSet().delete(value);
    }

    public boolean has(final java.lang.Object value)
    {
        return getUntypedSet().has(value);
    }

    /**
     * The result is a separate list, so adding to it leaves this set unchanged.
     */
    public com.sap.xscript.data.ObjectList values()
    {
        final com.sap.xscript.data.ObjectList result = new com.sap.xscript.data.ObjectList(size());
        getUntypedSet().copyValuesTo(result.getUntypedList());
        return result;
    }
}
