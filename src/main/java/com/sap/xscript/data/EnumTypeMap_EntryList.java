package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A typed list of EnumTypeMap$Entrys.
 */
public class EnumTypeMap_EntryList extends ListBase
    implements Iterable<EnumTypeMap_Entry>
{
    /**
     * An immutable empty typed list of EnumTypeMap$Entrys.
     */
    public static final EnumTypeMap_EntryList empty = new EnumTypeMap_EntryList(Integer.MIN_VALUE);

    /**
     * Constructs a typed list of EnumTypeMap$Entrys.
     */
    public EnumTypeMap_EntryList()
    {
        // Starts with room for four entries.
        this(4);
    }

    /**
     * Constructs a typed list of EnumTypeMap$Entrys.
     *
     * @param initialCapacity The initial capacity of the list.
     */
    public EnumTypeMap_EntryList(int initialCapacity)
    {
        // Only the shared empty instance passes Integer.MIN_VALUE through here; other callers give
        // a starting capacity.
        super(initialCapacity);
    }

    /**
     * Adds the item to the end of the list.
     *
     * @param item The item to add to the end of the list.
     */
    public void add(EnumTypeMap_Entry item)
    {
        getUntypedList().add(item);
    }

    /**
     * Adds the items to the end of the list.
     *
     * @param list The items to add to the end of the list.
     */
    public void addAll(EnumTypeMap_EntryList list)
    {
        // Appends the other list's entries after the existing ones, keeping their order.
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Adds the item to the end of the list and returns the list. Allows chaining several add calls.
     *
     * @param item The item to add to the end of the list.
     *
     * @return The list including the new item at the end.
     */
    public EnumTypeMap_EntryList addThis(EnumTypeMap_Entry item)
    {
        // Returns this same instance, so every call in a chain adds to one list.
        add(item);
        return this;
    }

    /**
     * Shallow copy.
     *
     * @return A new list consisting of shared items.
     */
    public EnumTypeMap_EntryList copy()
    {
        // A slice from index 0 with no end limit, so the new list holds every entry while the
        // entry objects stay shared.
        return slice(0);
    }

    /**
     * Returns the first item in the list. Throws if list is empty.
     *
     * @return The first element in the list.
     *
     * @throws UndefinedException If the list is empty.
     */
    public EnumTypeMap_Entry first()
    {
        // The stored item is turned back into an entry by Any_as_data_EnumTypeMap_Entry.cast.
        return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().first());
    }

    /**
     * Creates a typed list of EnumTypeMap$Entrys from a generic list of EnumTypeMap$Entrys.
     *
     * @param list The list to insert into the list.
     *
     * @return A typed list.
     */
    public static EnumTypeMap_EntryList from(List<EnumTypeMap_Entry> list)
    {
        // Goes through share, so null entries and objects of any other type in the Java list are
        // dropped from the result.
        return share(new GenericList<>(list).toAnyList());
    }

    /**
     * Returns the item at a given index.
     *
     * @param index The index to get the element at.
     *
     * @return The item at the given index.
     *
     * @throws IndexOutofBoundsException if index is not valid on the list.
     */
    public EnumTypeMap_Entry get(int index)
    {
        return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().get(index));
    }

    /**
     * Creates a typed list sharing the items of the base list parameter. Items that are not
     * EnumTypeMap_Entry objects are skipped.
     *
     * @return A new list consisting of shared items of base list.
     */
    public static EnumTypeMap_EntryList share(ListBase list)
    {
        UntypedList anyList = list.getUntypedList();
        int num = anyList.length();
        // num is only an upper bound, because skipped items shrink the result. Example: 4 source
        // items with 1 of another type give 3 entries.
        EnumTypeMap_EntryList ret = new EnumTypeMap_EntryList(num);

        boolean hasOtherItems = false;
        for (int i = 0; i < num; i++)
        {
            Object item = anyList.get(i);
            // instanceof is false for null, so null items count as other items and are skipped as
            // well.
            if (item instanceof EnumTypeMap_Entry)
            {
                ret.add((EnumTypeMap_Entry) item);
            }
            else
            {
                hasOtherItems = true;
            }
        }

        // Must run after the loop, because hasOtherItems is known only once every item has been
        // checked.
        ret.shareWith(list, hasOtherItems);
        return ret;
    }

    /**
     * Returns true if element is found in the lists.
     *
     * @param item The item to check if it is in the list.
     *
     * @return True if the item is in the list, false otherwise.
     */
    public boolean includes(EnumTypeMap_Entry item)
    {
        // Depends on indexOf returning -1 for an entry that is not present.
        return indexOf(item) != -1;
    }

    /**
     * Index of the first occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the index of.
     *
     * @return The index of the item in the list.
     */
    public int indexOf(EnumTypeMap_Entry item)
    {
        // Starts at index 0, so the first occurrence in the whole list is found.
        return indexOf(item, 0);
    }

    /**
     * Index of the first occurrence of item starting from given start position in the list, or -1
     * if none was found.
     *
     * @param item  The item in the list to get the index of.
     * @param start The start array index to search for the item.
     *
     * @return The index of the item in the list.
     */
    public int indexOf(EnumTypeMap_Entry item, int start)
    {
        return getUntypedList().indexOf(item, start);
    }

    /**
     * Inserts an items in the list.
     *
     * @param index The index to insert the item at.
     * @param list  The items to insert into the list.
     *
     * @throws IndexOutofBoundsException if index is not valid on the list.
     */
    public void insertAll(int index, EnumTypeMap_EntryList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an item in the list.
     *
     * @param index The index to insert the item at.
     * @param item  The item to insert into the list.
     *
     * @throws IndexOutofBoundsException if index is not valid on the list.
     */
    public void insertAt(int index, EnumTypeMap_Entry item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public Iterator<EnumTypeMap_Entry> iterator()
    {
        // Each call builds a new GenericList over this list and iterates that.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item in the list. Throws if list is empty.
     *
     * @return The last element in the list.
     *
     * @throws UndefinedException If the list is empty.
     */
    public EnumTypeMap_Entry last()
    {
        return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().last());
    }

    /**
     * Last index of the occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the last index of.
     *
     * @return The last index of the item in the list.
     */
    public int lastIndexOf(EnumTypeMap_Entry item)
    {
        // Integer.MAX_VALUE sets no caller limit on the end, so the last occurrence in the whole
        // list is found.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Last index of the first occurrence of item to given end position in the list, or -1 if none
     * was found.
     *
     * @param item The item in the list to get the last index of.
     * @param end  The end array index to search for the item.
     *
     * @return The last index of the item in the list.
     */
    public int lastIndexOf(EnumTypeMap_Entry item, int end)
    {
        return getUntypedList().lastIndexOf(item, end);
    }

    /**
     * Sets item at a given index.
     *
     * @param index The index to get the element at.
     * @param item  The item to set.
     *
     * @throws IndexOutofBoundsException if index is not valid on the list.
     */
    public void set(int index, EnumTypeMap_Entry item)
    {
        getUntypedList().set(index, item);
    }

    /**
     * Returns only the single element in the list. If the list is not single item one - throws.
     *
     * @return The only element in the list.
     *
     * @throws UndefinedException If the list is not having single item.
     */
    public EnumTypeMap_Entry single()
    {
        return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().single());
    }

    /**
     * slice(index) is the same as slice(index, Integer.MAX_VALUE).
     */
    public EnumTypeMap_EntryList slice(int start)
    {
        // Integer.MAX_VALUE as end takes every entry from start through the end of the list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a shallow copy of part of the list.
     *
     * @return A new list consisting of the items "start" to "end".
     */
    public EnumTypeMap_EntryList slice(int start, int end)
    {
        UntypedList anyList = getUntypedList();
        // start and end are replaced by what startRange and endRange return before end - start
        // sizes the new list, so a raw Integer.MAX_VALUE never reaches the capacity.
        start = anyList.startRange(start);
        end = anyList.endRange(end);
        EnumTypeMap_EntryList ret = new EnumTypeMap_EntryList(end - start);
        // Only references in the range are added; the entry objects stay shared with this list.
        ret.getUntypedList().addRange(anyList, start, end);
        return ret;
    }

    public List<EnumTypeMap_Entry> toGeneric()
    {
        // A new GenericList is built over this typed list on every call.
        return new GenericList<>(this);
    }
}
