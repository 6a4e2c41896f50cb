/*
 * Typed list of ObjectMap_Entry objects layered over the untyped list that ListBase holds. Every
 * add, insert, set and search call forwards to getUntypedList(), and each read passes the stored
 * object through Any_as_data_ObjectMap_Entry.cast to give back the element type. New lists come
 * from two places: slice allocates one sized to the normalized range, and share copies in only the
 * ObjectMap_Entry elements of another list before calling shareWith. Iteration and toGeneric both
 * go through a GenericList wrapper around this list.
 */
package com.sap.xscript.data;

public class ObjectMap_EntryList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<com.sap.xscript.data.ObjectMap_Entry>
{
    /**
     * One shared instance, built with capacity Integer.MIN_VALUE rather than a real size; that is
     * the same value PathAnnotationsMap's constructor tests to choose an empty backing map.
     */
    public static final ObjectMap_EntryList empty = new ObjectMap_EntryList(java.lang.Integer.MIN_VALUE);

    public ObjectMap_EntryList()
    {
    
        this(4);
    }

    public ObjectMap_EntryList(final int capacity)
    {
        super(capacity);
    }

    public void add(final com.sap.xscript.data.ObjectMap_Entry item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final com.sap.xscript.data.ObjectMap_EntryList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public com.sap.xscript.data.ObjectMap_EntryList addThis(final com.sap.xscript.data.ObjectMap_Entry item)
    {
        add(item);
        return this;
    }

    public com.sap.xscript.data.ObjectMap_EntryList copy()
    {
        // Copies the whole list by slicing from index 0 to Integer.MAX_VALUE; the result is a
        // newly allocated list filled by addRange, not this list.
        return slice(0);
    }

    public com.sap.xscript.data.ObjectMap_Entry first()
    {
        return com.sap.xscript.data.Any_as_data_ObjectMap_Entry.cast(getUntypedList().first());
    }

    public static com.sap.xscript.data.ObjectMap_EntryList from(final java.util.List<com.sap.xscript.data.ObjectMap_Entry> list)
    {
        // Wraps the Java list in a GenericList, turns it into an untyped AnyList, then hands it to
        // share, so any element that is not an ObjectMap_Entry, null included, is left out of the
        // result.
        return share(new com.sap.xscript.core.GenericList<com.sap.xscript.data.ObjectMap_Entry>(list).toAnyList());
    }

    public com.sap.xscript.data.ObjectMap_Entry get(final int index)
    {
        return com.sap.xscript.data.Any_as_data_ObjectMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(final com.sap.xscript.data.ObjectMap_Entry item)
    {
        // indexOf searches from index 0, and any result other than -1 counts as found.
        return indexOf(item) != -1;
    }

    public int indexOf(final com.sap.xscript.data.ObjectMap_Entry item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(final com.sap.xscript.data.ObjectMap_Entry item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final com.sap.xscript.data.ObjectMap_EntryList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final com.sap.xscript.data.ObjectMap_Entry item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public java.util.Iterator<com.sap.xscript.data.ObjectMap_Entry> iterator()
    {
        return toGeneric().iterator();
    }

    public com.sap.xscript.data.ObjectMap_Entry last()
    {
        return com.sap.xscript.data.Any_as_data_ObjectMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(final com.sap.xscript.data.ObjectMap_Entry item)
    {
        // Passes Integer.MAX_VALUE, the largest int, as the start, so no index can lie past the
        // starting point of the backward search.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(final com.sap.xscript.data.ObjectMap_Entry item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final com.sap.xscript.data.ObjectMap_Entry item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Builds a new list sized to the source length and copies in only the elements that are
     * ObjectMap_Entry instances; null fails the instanceof test and counts as other. Example: the
     * source [entryA, "text", null, entryB] gives the new list [entryA, entryB] with hasOther
     * true.
     */
    public static com.sap.xscript.data.ObjectMap_EntryList share(final com.sap.xscript.data.ListBase list)
    {
        final com.sap.xscript.core.UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        final com.sap.xscript.data.ObjectMap_EntryList newList = new com.sap.xscript.data.ObjectMap_EntryList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++)
        {
            final java.lang.Object value = untypedList.get(i);
            if (value instanceof com.sap.xscript.data.ObjectMap_Entry)
            {
                newList.add((com.sap.xscript.data.ObjectMap_Entry)value);
            }
            else
            {
                hasOther = true;
            }
        }
        // Runs after the loop, so shareWith gets the source list together with a flag that covers
        // every element.
        newList.shareWith(list, hasOther);
        return newList;
    }

    public com.sap.xscript.data.ObjectMap_Entry single()
    {
        return com.sap.xscript.data.Any_as_data_ObjectMap_Entry.cast(getUntypedList().single());
    }

    public com.sap.xscript.data.ObjectMap_EntryList slice(final int start)
    {
        return slice(start, java.lang.Integer.MAX_VALUE);
    }

    public com.sap.xscript.data.ObjectMap_EntryList slice(final int start, final int end)
    {
        final com.sap.xscript.core.UntypedList untypedList = getUntypedList();
        // The untyped list normalizes both bounds, and their difference sets the new list's
        // capacity. For example, normalized bounds 1 and 4 reserve room for 3 entries.
        final int startNorm = untypedList.startRange(start);
        final int endNorm = untypedList.endRange(end);
        final com.sap.xscript.data.ObjectMap_EntryList newList = new com.sap.xscript.data.ObjectMap_EntryList(endNorm - startNorm);
        newList.getUntypedList().addRange(untypedList, startNorm, endNorm);
        return newList;
    }

    public java.util.List<com.sap.xscript.data.ObjectMap_Entry> toGeneric()
    {
        // Builds a new GenericList view on each call, and iterator() depends on it.
        return new com.sap.xscript.core.GenericList<com.sap.xscript.data.ObjectMap_Entry>(this);
    }
}
