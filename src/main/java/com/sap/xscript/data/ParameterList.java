/*
 * Typed list of Parameter objects over ListBase's untyped list. Adds, inserts, searches and sets
 * forward to getUntypedList(), and reads cast results back with Any_as_data_Parameter.cast. slice
 * and share produce new lists. Beyond the plain list operations, with and its alias parameter
 * build a Parameter from a name and a value, append it and return this list. That lets an argument
 * list be built up in one chained expression.
 */
package com.sap.xscript.data;

public class ParameterList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<com.sap.xscript.data.Parameter>
{
    /**
     * One shared instance, built with capacity Integer.MIN_VALUE rather than a real size.
     */
    public static final ParameterList empty = new ParameterList(java.lang.Integer.MIN_VALUE);

    public ParameterList()
    {
    
        this(4);
    }

    public ParameterList(final int capacity)
    {
        super(capacity);
    }

    public void add(final com.sap.xscript.data.Parameter item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final com.sap.xscript.data.ParameterList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public com.sap.xscript.data.ParameterList addThis(final com.sap.xscript.data.Parameter item)
    {
        add(item);
        return this;
    }

    public com.sap.xscript.data.ParameterList copy()
    {
        // Slices from index 0 to Integer.MAX_VALUE; the result is a newly allocated list, never
        // this one.
        return slice(0);
    }

    public com.sap.xscript.data.Parameter first()
    {
        return com.sap.xscript.data.Any_as_data_Parameter.cast(getUntypedList().first());
    }

    public static com.sap.xscript.data.ParameterList from(final java.util.List<com.sap.xscript.data.Parameter> list)
    {
        // Feeds the Java list through GenericList and toAnyList into share, so elements that are
        // not Parameter objects, null among them, are dropped.
        return share(new com.sap.xscript.core.GenericList<com.sap.xscript.data.Parameter>(list).toAnyList());
    }

    public com.sap.xscript.data.Parameter get(final int index)
    {
        return com.sap.xscript.data.Any_as_data_Parameter.cast(getUntypedList().get(index));
    }

    public boolean includes(final com.sap.xscript.data.Parameter item)
    {
        // Searches from index 0; a result of -1 from indexOf means the item is absent.
        return indexOf(item) != -1;
    }

    public int indexOf(final com.sap.xscript.data.Parameter item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(final com.sap.xscript.data.Parameter item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final com.sap.xscript.data.ParameterList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final com.sap.xscript.data.Parameter item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public java.util.Iterator<com.sap.xscript.data.Parameter> iterator()
    {
        return toGeneric().iterator();
    }

    public com.sap.xscript.data.Parameter last()
    {
        return com.sap.xscript.data.Any_as_data_Parameter.cast(getUntypedList().last());
    }

    public int lastIndexOf(final com.sap.xscript.data.Parameter item)
    {
        // Starts the backward search at Integer.MAX_VALUE, the largest int, so no index lies
        // beyond the start.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(final com.sap.xscript.data.Parameter item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public com.sap.xscript.data.ParameterList parameter(final java.lang.String name, final com.sap.xscript.data.DataValue value)
    {
        // Same as with: appends a new Parameter built from the name and value, then returns this
        // list.
        return with(name, value);
    }

    public void set(final int index, final com.sap.xscript.data.Parameter item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Copies only Parameter instances into a new list sized to the source length, and sets
     * hasOther if any element was skipped, null included. Example: [p1, "x", p2] gives [p1, p2]
     * with hasOther true. shareWith then receives the source and that flag.
     */
    public static com.sap.xscript.data.ParameterList share(final com.sap.xscript.data.ListBase list)
    {
        final com.sap.xscript.core.UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        final com.sap.xscript.data.ParameterList newList = new com.sap.xscript.data.ParameterList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++)
        {
            final java.lang.Object value = untypedList.get(i);
            if (value instanceof com.sap.xscript.data.Parameter)
            {
                newList.add((com.sap.xscript.data.Parameter)value);
            }
            else
            {
                hasOther = true;
            }
        }
        // Runs after the loop, so the flag reflects every element of the source.
        newList.shareWith(list, hasOther);
        return newList;
    }

    public com.sap.xscript.data.Parameter single()
    {
        return com.sap.xscript.data.Any_as_data_Parameter.cast(getUntypedList().single());
    }

    public com.sap.xscript.data.ParameterList slice(final int start)
    {
        return slice(start, java.lang.Integer.MAX_VALUE);
    }

    public com.sap.xscript.data.ParameterList slice(final int start, final int end)
    {
        final com.sap.xscript.core.UntypedList untypedList = getUntypedList();
        // startRange and endRange normalize the bounds, and their difference sizes the new list.
        // For example, normalized bounds 2 and 5 reserve 3 slots.
        final int startNorm = untypedList.startRange(start);
        final int endNorm = untypedList.endRange(end);
        final com.sap.xscript.data.ParameterList newList = new com.sap.xscript.data.ParameterList(endNorm - startNorm);
        newList.getUntypedList().addRange(untypedList, startNorm, endNorm);
        return newList;
    }

    public java.util.List<com.sap.xscript.data.Parameter> toGeneric()
    {
        // Builds a new GenericList view on each call; iterator() goes through it.
        return new com.sap.xscript.core.GenericList<com.sap.xscript.data.Parameter>(this);
    }

    /**
     * Appends a Parameter that carries only the name and value, so every other setting keeps its
     * default, such as mode 0 and nullable true. It returns this, so list.with("a", v1).with("b",
     * v2) adds two parameters in that order.
     */
    public com.sap.xscript.data.ParameterList with(final java.lang.String name, final com.sap.xscript.data.DataValue value)
    {
        add(_new1(name, value));
        return this;
    }

    /**
     * Factory used by with; it creates and fills the Parameter but does not add it to any list
     * itself.
     */
    private static com.sap.xscript.data.Parameter _new1(final java.lang.String name, final com.sap.xscript.data.DataValue value)
    {
        final com.sap.xscript.data.Parameter meta = new com.sap.xscript.data.Parameter();
        meta.setName(name);
        meta.setValue(value);
        return meta;
    }

}
