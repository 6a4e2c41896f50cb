/*
 * Typed list of PathAnnotationsMap_Entry objects; each operation delegates to the untyped list
 * held by ListBase. Reads come back through Any_as_data_PathAnnotationsMap_Entry.cast. slice and
 * copy create new lists sized to the normalized range and fill them with addRange. from and share
 * filter a foreign list down to PathAnnotationsMap_Entry elements before linking to it with
 * shareWith. PathAnnotationsMap.entries builds one of these presized to the map's size.
 */
package com.sap.xscript.data;

public class PathAnnotationsMap_EntryList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<com.sap.xscript.data.PathAnnotationsMap_Entry>
{
    /**
     * One shared instance, made with capacity Integer.MIN_VALUE rather than a real size.
     */
    public static final PathAnnotationsMap_EntryList empty = new PathAnnotationsMap_EntryList(java.lang.Integer.MIN_VALUE);

    public PathAnnotationsMap_EntryList()
    {
    
        this(4);
    }

    public PathAnnotationsMap_EntryList(final int capacity)
    {
        super(capacity);
    }

    public void add(final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final com.sap.xscript.data.PathAnnotationsMap_EntryList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public com.sap.xscript.data.PathAnnotationsMap_EntryList addThis(final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        add(item);
        return this;
    }

    public com.sap.xscript.data.PathAnnotationsMap_EntryList copy()
    {
        // Slices from index 0 with end Integer.MAX_VALUE, so the copy is a new list covering every
        // element.
        return slice(0);
    }

    public com.sap.xscript.data.PathAnnotationsMap_Entry first()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().first());
    }

    public static com.sap.xscript.data.PathAnnotationsMap_EntryList from(final java.util.List<com.sap.xscript.data.PathAnnotationsMap_Entry> list)
    {
        // Wraps the Java list in GenericList, converts it with toAnyList, and lets share drop any
        // element that is not a PathAnnotationsMap_Entry, null included.
        return share(new com.sap.xscript.core.GenericList<com.sap.xscript.data.PathAnnotationsMap_Entry>(list).toAnyList());
    }

    public com.sap.xscript.data.PathAnnotationsMap_Entry get(final int index)
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        // True unless indexOf, searching from index 0, reports -1.
        return indexOf(item) != -1;
    }

    public int indexOf(final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(final com.sap.xscript.data.PathAnnotationsMap_Entry item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final com.sap.xscript.data.PathAnnotationsMap_EntryList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public java.util.Iterator<com.sap.xscript.data.PathAnnotationsMap_Entry> iterator()
    {
        return toGeneric().iterator();
    }

    public com.sap.xscript.data.PathAnnotationsMap_Entry last()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        // Integer.MAX_VALUE is the start index, the largest int, so no element lies past it.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(final com.sap.xscript.data.PathAnnotationsMap_Entry item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final com.sap.xscript.data.PathAnnotationsMap_Entry item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Makes a new list sized to the source length and copies across only the
     * PathAnnotationsMap_Entry instances; nulls and other types set hasOther. Example: [e1, null,
     * e2] yields [e1, e2] with hasOther true. An all-entry source yields a full copy with hasOther
     * false.
     */
    public static com.sap.xscript.data.PathAnnotationsMap_EntryList share(final com.sap.xscript.data.ListBase list)
    {
        final com.sap.xscript.core.UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        final com.sap.xscript.data.PathAnnotationsMap_EntryList newList = new com.sap.xscript.data.PathAnnotationsMap_EntryList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++)
        {
            final java.lang.Object value = untypedList.get(i);
            if (value instanceof com.sap.xscript.data.PathAnnotationsMap_Entry)
            {
                newList.add((com.sap.xscript.data.PathAnnotationsMap_Entry)value);
            }
            else
            {
                hasOther = true;
            }
        }
        // Called only after the loop, so shareWith gets the final flag along with the source list.
        newList.shareWith(list, hasOther);
        return newList;
    }

    public com.sap.xscript.data.PathAnnotationsMap_Entry single()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().single());
    }

    public com.sap.xscript.data.PathAnnotationsMap_EntryList slice(final int start)
    {
        return slice(start, java.lang.Integer.MAX_VALUE);
    }

    public com.sap.xscript.data.PathAnnotationsMap_EntryList slice(final int start, final int end)
    {
        final com.sap.xscript.core.UntypedList untypedList = getUntypedList();
        // Both bounds pass through the untyped list's normalization, and endNorm - startNorm
        // becomes the capacity. For example, normalized bounds 4 and 6 reserve 2 slots.
        final int startNorm = untypedList.startRange(start);
        final int endNorm = untypedList.endRange(end);
        final com.sap.xscript.data.PathAnnotationsMap_EntryList newList = new com.sap.xscript.data.PathAnnotationsMap_EntryList(endNorm - startNorm);
        newList.getUntypedList().addRange(untypedList, startNorm, endNorm);
        return newList;
    }

    public java.util.List<com.sap.xscript.data.PathAnnotationsMap_Entry> toGeneric()
    {
        // Builds a new GenericList view per call, which is what iterator() returns an iterator
        // over.
        return new com.sap.xscript.core.GenericList<com.sap.xscript.data.PathAnnotationsMap_Entry>(this);
    }
}
