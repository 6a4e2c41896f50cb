package com.sap.xscript.data;

import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A typed list of EnumTypes.
 */
public class EnumTypeList extends ListBase
    implements Iterable<EnumType>
{
    /**
     * An immutable empty typed list of EnumTypes.
     */
    public static final EnumTypeList empty = new EnumTypeList(Integer.MIN_VALUE);

    /**
     * Constructs a typed list of EnumTypes.
     */
    public EnumTypeList()
    {
        this(4);
    }

    /**
     * Constructs a typed list of EnumTypes.
     *
     * @param initialCapacity The initial capacity of the list.
     */
    public EnumTypeList(int initialCapacity)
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
    public void add(EnumType item)
    {
        getUntypedList().add(item);
    }

    /**
     * Adds the items to the end of the list.
     *
     * @param list The items to add to the end of the list.
     */
    public void addAll(EnumTypeList list)
    {
        // Appends the other list's items after the existing ones, keeping their order.
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Adds the item to the end of the list and returns the list. Allows chaining several add calls.
     *
     * @param item The item to add to the end of the list.
     *
     * @return The list including the new item at the end.
     */
    public EnumTypeList addThis(EnumType item)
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
    public EnumTypeList copy()
    {
        // A slice from index 0 with no end limit, so the new list holds every item while the items
        // stay shared.
        return slice(0);
    }

    /**
     * Returns the first item in the list. Throws if list is empty.
     *
     * @return The first element in the list.
     *
     * @throws UndefinedException If the list is empty.
     */
    public EnumType first()
    {
        // The stored item is turned back into an EnumType by Any_as_data_EnumType.cast.
        return Any_as_data_EnumType.cast(getUntypedList().first());
    }

    /**
     * Creates a typed list of EnumTypes from a generic list of EnumTypes.
     *
     * @param list The list to insert into the list.
     *
     * @return A typed list.
     */
    public static EnumTypeList from(List<EnumType> list)
    {
        // Goes through share, so null entries and entries of any other type in the Java list are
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
    public EnumType get(int index)
    {
        return Any_as_data_EnumType.cast(getUntypedList().get(index));
    }

    /**
     * Returns the comparer that sorts EnumTypes by name.
     */
    @Override
    public Comparer getComparer()
    {
        // Sorting this list orders EnumTypes by name only, using the single shared comparer.
        return EnumTypeList_SortByName.singleton;
    }

    /**
     * Creates a typed list sharing the items of the base list parameter. Items that are not
     * EnumTypes are skipped.
     *
     * @return A new list consisting of shared items of base list.
     */
    public static EnumTypeList share(ListBase list)
    {
        UntypedList anyList = list.getUntypedList();
        int num = anyList.length();
        // num is only an upper bound, because skipped items shrink the result. Example: 5 source
        // items with 2 of another type give 3 items.
        EnumTypeList ret = new EnumTypeList(num);

        boolean hasOtherItems = false;
        for (int i = 0; i < num; i++)
        {
            Object item = anyList.get(i);
            // instanceof is false for null, so null entries count as other items and are skipped
            // as well.
            if (item instanceof EnumType)
            {
                ret.add((EnumType) item);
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
    public boolean includes(EnumType item)
    {
        // Depends on indexOf returning -1 for an item that is not present.
        return indexOf(item) != -1;
    }

    /**
     * Index of the first occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the index of.
     *
     * @return The index of the item in the list.
     */
    public int indexOf(EnumType item)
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
    public int indexOf(EnumType item, int start)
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
    public void insertAll(int index, EnumTypeList list)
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
    public void insertAt(int index, EnumType item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public Iterator<EnumType> iterator()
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
    public EnumType last()
    {
        return Any_as_data_EnumType.cast(getUntypedList().last());
    }

    /**
     * Last index of the occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the last index of.
     *
     * @return The last index of the item in the list.
     */
    public int lastIndexOf(EnumType item)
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
    public int lastIndexOf(EnumType item, int end)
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
    public void set(int index, EnumType item)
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
    public EnumType single()
    {
        return Any_as_data_EnumType.cast(getUntypedList().single());
    }

    /**
     * slice(index) is the same as slice(index, Integer.MAX_VALUE).
     */
    public EnumTypeList slice(int start)
    {
        // Integer.MAX_VALUE as end takes every item from start through the end of the list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a shallow copy of part of the list.
     *
     * @return A new list consisting of the items "start" to "end".
     */
    public EnumTypeList slice(int start, int end)
    {
        UntypedList anyList = getUntypedList();
        // start and end are replaced by what startRange and endRange return before end - start
        // sizes the new list, so a raw Integer.MAX_VALUE never reaches the capacity.
        start = anyList.startRange(start);
        end = anyList.endRange(end);
        EnumTypeList ret = new EnumTypeList(end - start);
        // Only references in the range are added; the items stay shared with this list.
        ret.getUntypedList().addRange(anyList, start, end);
        return ret;
    }

    public List<EnumType> toGeneric()
    {
        // A new GenericList is built over this typed list on every call.
        return new GenericList<>(this);
    }
}
