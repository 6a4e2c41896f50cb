/*
 * Typed list of PathAnnotations objects that forwards every operation to the untyped list from
 * ListBase.getUntypedList(). Readers such as get, first, last and single pass the stored object
 * through Any_as_data_PathAnnotations.cast before returning it. slice and copy fill a newly
 * allocated list with addRange. from and share build a new list from foreign lists, keeping only
 * PathAnnotations elements, and then link it to the source through shareWith.
 */
package com.sap.xscript.data;

public class PathAnnotationsList extends com.sap.xscript.data.ListBase implements java.lang.Iterable<com.sap.xscript.data.PathAnnotations>
{
    /**
     * One shared instance, made with capacity Integer.MIN_VALUE rather than a real size.
     */
    public static final PathAnnotationsList empty = new PathAnnotationsList(java.lang.Integer.MIN_VALUE);

    public PathAnnotationsList()
    {
    
        this(4);
    }

    public PathAnnotationsList(final int capacity)
    {
        super(capacity);
    }

    public void add(final com.sap.xscript.data.PathAnnotations item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final com.sap.xscript.data.PathAnnotationsList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public com.sap.xscript.data.PathAnnotationsList addThis(final com.sap.xscript.data.PathAnnotations item)
    {
        add(item);
        return this;
    }

    public com.sap.xscript.data.PathAnnotationsList copy()
    {
        // Whole-list copy: a slice from index 0 to Integer.MAX_VALUE placed in a new list.
        return slice(0);
    }

    public com.sap.xscript.data.PathAnnotations first()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(getUntypedList().first());
    }

    public static com.sap.xscript.data.PathAnnotationsList from(final java.util.List<com.sap.xscript.data.PathAnnotations> list)
    {
        // Converts the Java list to an untyped AnyList through GenericList, then relies on share
        // to drop anything that is not a PathAnnotations, nulls included.
        return share(new com.sap.xscript.core.GenericList<com.sap.xscript.data.PathAnnotations>(list).toAnyList());
    }

    public com.sap.xscript.data.PathAnnotations get(final int index)
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(getUntypedList().get(index));
    }

    public boolean includes(final com.sap.xscript.data.PathAnnotations item)
    {
        // Present means indexOf, searching from index 0, did not return -1.
        return indexOf(item) != -1;
    }

    public int indexOf(final com.sap.xscript.data.PathAnnotations item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(final com.sap.xscript.data.PathAnnotations item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final com.sap.xscript.data.PathAnnotationsList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final com.sap.xscript.data.PathAnnotations item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public java.util.Iterator<com.sap.xscript.data.PathAnnotations> iterator()
    {
        return toGeneric().iterator();
    }

    public com.sap.xscript.data.PathAnnotations last()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(getUntypedList().last());
    }

    public int lastIndexOf(final com.sap.xscript.data.PathAnnotations item)
    {
        // Uses Integer.MAX_VALUE as the start, the largest int, so the backward search is not cut
        // short by the start index.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(final com.sap.xscript.data.PathAnnotations item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final com.sap.xscript.data.PathAnnotations item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Creates a list sized to the source length and keeps only the PathAnnotations elements,
     * recording in hasOther whether any were skipped. Example: [a, 7, b] becomes [a, b] with
     * hasOther true, while [a, b] gives hasOther false. The source list and the flag then go to
     * shareWith.
     */
    public static com.sap.xscript.data.PathAnnotationsList share(final com.sap.xscript.data.ListBase list)
    {
        final com.sap.xscript.core.UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        final com.sap.xscript.data.PathAnnotationsList newList = new com.sap.xscript.data.PathAnnotationsList(length);
        boolean hasOther = false;
        for (int i = 0; i < length; i++)
        {
            final java.lang.Object value = untypedList.get(i);
            if (value instanceof com.sap.xscript.data.PathAnnotations)
            {
                newList.add((com.sap.xscript.data.PathAnnotations)value);
            }
            else
            {
                hasOther = true;
            }
        }
        // Must follow the loop, so the flag covers every element that was examined.
        newList.shareWith(list, hasOther);
        return newList;
    }

    public com.sap.xscript.data.PathAnnotations single()
    {
        return com.sap.xscript.data.Any_as_data_PathAnnotations.cast(getUntypedList().single());
    }

    public com.sap.xscript.data.PathAnnotationsList slice(final int start)
    {
        return slice(start, java.lang.Integer.MAX_VALUE);
    }

    public com.sap.xscript.data.PathAnnotationsList slice(final int start, final int end)
    {
        final com.sap.xscript.core.UntypedList untypedList = getUntypedList();
        // The requested bounds are normalized by the untyped list first, and the difference
        // between them becomes the capacity. For example, normalized bounds 0 and 3 reserve 3
        // slots.
        final int startNorm = untypedList.startRange(start);
        final int endNorm = untypedList.endRange(end);
        final com.sap.xscript.data.PathAnnotationsList newList = new com.sap.xscript.data.PathAnnotationsList(endNorm - startNorm);
        newList.getUntypedList().addRange(untypedList, startNorm, endNorm);
        return newList;
    }

    public java.util.List<com.sap.xscript.data.PathAnnotations> toGeneric()
    {
        // Builds a new GenericList view on each call, and iteration goes through it.
        return new com.sap.xscript.core.GenericList<com.sap.xscript.data.PathAnnotations>(this);
    }
}
