/*
 * Typed list of ComplexType over the untyped list in ListBase. Reads are cast back through
 * Any_as_data_ComplexType, and writes pass straight to the untyped list. copy and slice build new
 * lists, while share takes the ComplexType items of another list and shares storage with it
 * through shareWith. Iteration and conversion to java.util.List go through a GenericList wrapper.
 * Sorting uses the by-name comparer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class ComplexTypeList extends ListBase implements Iterable<ComplexType>
{
    /**
     * Shared instance built with Integer.MIN_VALUE as capacity, the same marker ComplexTypeMap
     * uses to select an empty backing map.
     */
    public static final ComplexTypeList empty = new ComplexTypeList(Integer.MIN_VALUE);

    /**
     * Default capacity is 4.
     */
    public ComplexTypeList()
    {
        this(4);
    }

    public ComplexTypeList(final int capacity)
    {
        super(capacity);
    }

    public void add(final ComplexType item)
    {
        getUntypedList().add(item);
    }

    public void addAll(final ComplexTypeList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    public ComplexTypeList addThis(final ComplexType item)
    {
        this.add(item);

        return this;
    }

    /**
     * slice(0) copies every item into a new list, so later changes to either list's items leave
     * the other unaffected.
     */
    public ComplexTypeList copy()
    {
        return this.slice(0);
    }

    public ComplexType first()
    {
        return Any_as_data_ComplexType.cast(getUntypedList().first());
    }

    /**
     * The java.util.List is wrapped, converted to an untyped list and then passed through share.
     */
    public static ComplexTypeList from(final List<ComplexType> list)
    {
        return ComplexTypeList.share(new GenericList<ComplexType>(list).toAnyList());
    }

    public ComplexType get(final int index)
    {
        return Any_as_data_ComplexType.cast(getUntypedList().get(index));
    }

    /**
     * Orders items by name through ComplexTypeList_SortByName.
     */
    public Comparer getComparer()
    {
        return ComplexTypeList_SortByName.singleton;
    }

    /**
     * indexOf returns -1 for an absent item.
     */
    public boolean includes(final ComplexType item)
    {
        return indexOf(item) != -1;
    }

    public int indexOf(final ComplexType item)
    {
        return this.indexOf(item, 0);
    }

    public int indexOf(final ComplexType item, final int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(final int index, final ComplexTypeList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(final int index, final ComplexType item)
    {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Iterates through a fresh GenericList wrapper over this list.
     */
    public Iterator<ComplexType> iterator()
    {
        return this.toGeneric().iterator();
    }

    public ComplexType last()
    {
        return Any_as_data_ComplexType.cast(getUntypedList().last());
    }

    public int lastIndexOf(final ComplexType item)
    {
        // Integer.MAX_VALUE as start asks the untyped list to search from the end backwards.
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(final ComplexType item, final int start)
    {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(final int index, final ComplexType item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Copies only the ComplexType items. For example, [A, "x", B] gives a list of A and B with
     * mixed set to true. shareWith then links the result to the source list, passing the mixed
     * flag.
     */
    public static ComplexTypeList share(final ListBase list)
    {
        UntypedList untyped = list.getUntypedList();
        int length = untyped.length();

        ComplexTypeList result = new ComplexTypeList(length);
        boolean mixed = false;

        for (int index = 0; index < length; ++index)
        {
            Object item = untyped.get(index);

            if (item instanceof ComplexType)
            {
                result.add((ComplexType)item);
            }
            else
                mixed = true;
        }

        result.shareWith(list, mixed);

        return result;
    }

    public ComplexType single()
    {
        return Any_as_data_ComplexType.cast(getUntypedList().single());
    }

    /**
     * Integer.MAX_VALUE as end means through the last item.
     */
    public ComplexTypeList slice(final int start)
    {
        return this.slice(start, Integer.MAX_VALUE);
    }

    public ComplexTypeList slice(final int start, final int end)
    {
        UntypedList values = getUntypedList();

        // The untyped list turns the requested bounds into effective ones. Their difference sizes
        // the new list exactly.
        int effectiveStart = values.startRange(start);
        int effectiveEnd   = values.endRange(end);
        int effectiveLength = effectiveEnd - effectiveStart;

        ComplexTypeList result = new ComplexTypeList(effectiveLength);

        result.getUntypedList().addRange(
            values,
            effectiveStart,
            effectiveEnd);

        return result;
    }

    public List<ComplexType> toGeneric()
    {
        return new GenericList<ComplexType>(this);
    }
}
