/*
 * Typed list of ComplexTypeMap_Entry on top of ListBase's untyped list, used to return a map's
 * entries. Each read casts back through Any_as_data_ComplexTypeMap_Entry, and each write goes
 * straight to the untyped list. Copies and slices are new lists. share keeps only the matching
 * items and links storage with the source list. Iteration uses a GenericList wrapper.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class ComplexTypeMap_EntryList extends ListBase implements Iterable<ComplexTypeMap_Entry>
{
    /**
     * Shared instance created with Integer.MIN_VALUE as its capacity.
     */
    public static final ComplexTypeMap_EntryList empty = new ComplexTypeMap_EntryList(Integer.MIN_VALUE);

    /**
     * Default capacity is 4.
     */
    public ComplexTypeMap_EntryList()
    {
        this(4);
    }

    public ComplexTypeMap_EntryList(final int capacity)
    {
        super(capacity);
    }

    public void add(final ComplexTypeMap_Entry item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final ComplexTypeMap_EntryList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public ComplexTypeMap_EntryList addThis(final ComplexTypeMap_Entry item)
    {
        this.add(item);

        return this;
    }

    /**
     * A full slice, so the copy is a new list holding the same entry objects.
     */
    public ComplexTypeMap_EntryList copy()
    {
        return this.slice(0);
    }

    public ComplexTypeMap_Entry first()
    {
        return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().first());
    }

    /**
     * The java.util.List is wrapped in a GenericList, turned into an untyped list and filtered
     * through share.
     */
    public static ComplexTypeMap_EntryList from(final List<ComplexTypeMap_Entry> list)
    {
        return ComplexTypeMap_EntryList.share(new GenericList<ComplexTypeMap_Entry>(list).toAnyList());
    }

    public ComplexTypeMap_Entry get(final int index)
    {
        return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().get(index));
    }

    /**
     * True when indexOf finds the entry from position 0; -1 means absent.
     */
    public boolean includes(final ComplexTypeMap_Entry item)
    {
        return indexOf(item) != -1;
    }

    public int indexOf(final ComplexTypeMap_Entry item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(final ComplexTypeMap_Entry item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final ComplexTypeMap_EntryList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final ComplexTypeMap_Entry item)
    {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Each call iterates through a new GenericList view of this list.
     */
    public Iterator<ComplexTypeMap_Entry> iterator()
    {
        return this.toGeneric().iterator();
    }

    public ComplexTypeMap_Entry last()
    {
        return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().last());
    }

    /**
     * Integer.MAX_VALUE as start makes the backward search begin at the last item.
     */
    public int lastIndexOf(final ComplexTypeMap_Entry item)
    {
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(final ComplexTypeMap_Entry item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final ComplexTypeMap_Entry item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Items that are not entries are left out, and mixed records that any were found. For example,
     * [e1, null, e2] gives [e1, e2] with mixed true. shareWith then ties the result to the source
     * list.
     */
    public static ComplexTypeMap_EntryList share(final ListBase list)
    {
        UntypedList untyped = list.getUntypedList();
        int length = untyped.length();

        ComplexTypeMap_EntryList result = new ComplexTypeMap_EntryList(length);
        boolean mixed = false;

        for (int index = 0; index < length; ++index)
        {
            Object item = untyped.get(index);

            if (item instanceof ComplexTypeMap_Entry)
            {
                result.add((ComplexTypeMap_Entry)item);
            }
            else
                mixed = true;
        }

        result.shareWith(list, mixed);

        return result;
    }

    public ComplexTypeMap_Entry single()
    {
        return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().single());
    }

    /**
     * Integer.MAX_VALUE as end means up to the last item.
     */
    public ComplexTypeMap_EntryList slice(final int start)
    {
        return this.slice(start, Integer.MAX_VALUE);
    }

    public ComplexTypeMap_EntryList slice(final int start, final int end)
    {
        UntypedList values = getUntypedList();

        // startRange and endRange give the effective bounds. Their difference is the capacity of
        // the result, and addRange copies exactly that span.
        int effectiveStart = values.startRange(start);
        int effectiveEnd   = values.endRange(end);
        int effectiveLength = effectiveEnd - effectiveStart;

        ComplexTypeMap_EntryList result = new ComplexTypeMap_EntryList(effectiveLength);

        result.getUntypedList().addRange(
            values,
            effectiveStart,
            effectiveEnd);

        return result;
    }

    /**
     * Wraps this list as a java.util.List.
     */
    public List<ComplexTypeMap_Entry> toGeneric()
    {
        return new GenericList<ComplexTypeMap_Entry>(this);
    }
}
