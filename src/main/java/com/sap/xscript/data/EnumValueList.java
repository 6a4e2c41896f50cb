package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A typed list of EnumValues.
 */
public class EnumValueList extends ListBase
    implements Iterable<EnumValue>
{
    /**
     * An immutable empty typed list of EnumValues.
     */
    public static final EnumValueList empty = new EnumValueList(Integer.MIN_VALUE);

    /**
     * Constructs a typed list of EnumValues.
     */
    public EnumValueList()
    {
        // Starts with room for four values.
        this(4);
    }

    /**
     * Constructs a typed list of EnumValues.
     *
     * @param initialCapacity The initial capacity of the list.
     */
    public EnumValueList(int initialCapacity)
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
    public void add(EnumValue item)
    {
        getUntypedList().add(item);
    }

    /**
     * Adds the items to the end of the list.
     *
     * @param list The items to add to the end of the list.
     */
    public void addAll(EnumValueList list)
    {
        // Appends the other list's values after the existing ones, keeping their order.
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Adds the item to the end of the list and returns the list. Allows chaining several add calls.
     *
     * @param item The item to add to the end of the list.
     *
     * @return The list including the new item at the end.
     */
    public EnumValueList addThis(EnumValue item)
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
    public EnumValueList copy()
    {
        // A slice from index 0 with no end limit, so the new list holds every value while the
        // EnumValue objects stay shared.
        return slice(0);
    }

    /**
     * Returns the first item in the list. Throws if list is empty.
     *
     * @return The first element in the list.
     *
     * @throws UndefinedException If the list is empty.
     */
    public EnumValue first()
    {
        // The stored item is turned back into an EnumValue by Any_as_data_EnumValue.cast.
        return Any_as_data_EnumValue.cast(getUntypedList().first());
    }

    /**
     * Creates a typed list of EnumValues from a generic list of EnumValues.
     *
     * @param list The list to insert into the list.
     *
     * @return A typed list.
     */
    public static EnumValueList from(List<EnumValue> list)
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
    public EnumValue get(int index)
    {
        return Any_as_data_EnumValue.cast(getUntypedList().get(index));
    }

    /**
     * Creates a typed list sharing the items of the base list parameter. Items that are not
     * EnumValues are skipped.
     *
     * @return A new list consisting of shared items of base list.
     */
    public static EnumValueList share(ListBase list)
    {
        UntypedList anyList = list.getUntypedList();
        int num = anyList.length();
        // num is only an upper bound, because skipped items shrink the result. Example: 6 source
        // items with 2 of another type give 4 values.
        EnumValueList ret = new EnumValueList(num);

        boolean hasOtherItems = false;
        for (int i = 0; i < num; i++)
        {
            Object item = anyList.get(i);
            // instanceof is false for null, so null items count as other items and are skipped as
            // well.
            if (item instanceof EnumValue)
            {
                ret.add((EnumValue) item);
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
    public boolean includes(EnumValue item)
    {
        // Depends on indexOf returning -1 for a value that is not present.
        return indexOf(item) != -1;
    }

    /**
     * Index of the first occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the index of.
     *
     * @return The index of the item in the list.
     */
    public int indexOf(EnumValue item)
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
    public int indexOf(EnumValue item, int start)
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
    public void insertAll(int index, EnumValueList list)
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
    public void insertAt(int index, EnumValue item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override
    public Iterator<EnumValue> iterator()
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
    public EnumValue last()
    {
        return Any_as_data_EnumValue.cast(getUntypedList().last());
    }

    /**
     * Last index of the occurrence of item in the list, or -1 if none was found.
     *
     * @param item The item in the list to get the last index of.
     *
     * @return The last index of the item in the list.
     */
    public int lastIndexOf(EnumValue item)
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
    public int lastIndexOf(EnumValue item, int end)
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
    public void set(int index, EnumValue item)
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
    public EnumValue single()
    {
        return Any_as_data_EnumValue.cast(getUntypedList().single());
    }

    /**
     * slice(index) is the same as slice(index, Integer.MAX_VALUE).
     */
    public EnumValueList slice(int start)
    {
        // Integer.MAX_VALUE as end takes every value from start through the end of the list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a shallow copy of part of the list.
     *
     * @return A new list consisting of the items "start" to "end".
     */
    public EnumValueList slice(int start, int end)
    {
        UntypedList anyList = getUntypedList();
        // start and end are replaced by what startRange and endRange return before end - start
        // sizes the new list, so a raw Integer.MAX_VALUE never reaches the capacity.
        start = anyList.startRange(start);
        end = anyList.endRange(end);
        EnumValueList ret = new EnumValueList(end - start);
        // Only references in the range are added; the values stay shared with this list.
        ret.getUntypedList().addRange(anyList, start, end);
        return ret;
    }

    public List<EnumValue> toGeneric()
    {
        // A new GenericList is built over this typed list on every call.
        return new GenericList<>(this);
    }
}
