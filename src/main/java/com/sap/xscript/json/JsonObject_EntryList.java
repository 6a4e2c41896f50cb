package com.sap.xscript.json;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

/**
 * A list of JSON object entries, providing zero-based access to the elements in the list. Attempting to access 
 * elements outside of the index range generates an error.
 */
public class JsonObject_EntryList extends ListBase implements Iterable<JsonObject_Entry>
{
    /** Instantiates a JSON object entry list with a capacity of 4. */
    public JsonObject_EntryList()
    {
        // The default reserved capacity is 4.
        this(4);
    }

    /**
     * Instantiates a JSON object entry list with a capacity of `reservedSize`.
     * @param reservedSize The initial capacity of the list.
     */
    public JsonObject_EntryList(final int reservedSize)
    {
        // The shared `empty` list passes Integer.MIN_VALUE here unchanged to ListBase.
        super(reservedSize);
    }

    /**
     * Adds an entry to the end of the list.
     * @param item The item to add.
     */
    public void add(final JsonObject_Entry item)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // EXPRESSION
        list.add(item);
    }

    /**
     * Adds all entries of the given list to the end of the list.
     * @param list The list to get items from.
     */
    public void addAll(final JsonObject_EntryList list)
    {
        // DATA
        UntypedList l = this.getUntypedList();
        // EXPRESSION
        l.addAll(list.getUntypedList());
    }

    /**
     * Adds an entry to the list, and returns the list.
     * @param item The item to add.
     */
    public JsonObject_EntryList addThis(final JsonObject_Entry item)
    {
        // EXPRESSION
        this.add(item);
        // RETURN
        return this;
    }

    /**
     * Copies the list.
     */
    public JsonObject_EntryList copy()
    {
        // RETURN
        return this.slice(0);
    }

    /** Gets the first entry in the list. Throws an error if the list is empty. */
    public JsonObject_Entry first()
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return Any_as_json_JsonObject_Entry.cast(list.first());
    }

    /**
     * Creates a JSON object entry list from a generic list of the same type.
     * @param items The list to create from.
     */
    public static JsonObject_EntryList from(final List<JsonObject_Entry> items)
    {
        // QUERY
        ListBase list = new GenericList<JsonObject_Entry>(items).toAnyList();
        // RETURN
        return com.sap.xscript.json.JsonObject_EntryList.share(list);
    }

    /**
     * Gets the entry at the given index. Throws an error unless 0 <= index < length.
     * @param index The index.
     */
    public JsonObject_Entry get(final int index)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return Any_as_json_JsonObject_Entry.cast(list.get(index));
    }

    /**
     * Checks if the list includes the entry.
     * @param item The entry to look for.
     */
    public boolean includes(final JsonObject_Entry item)
    {
        // QUERY
        int index = this.indexOf(item);
        // RETURN
        return index != -1;
    }

    /**
     * Searches for the given entry, and returns the index of the first occurrence. Returns -1 if no such entry was 
     * found.
     * @param item The entry to look for.
     */
    public int indexOf(final JsonObject_Entry item)
    {
        // RETURN
        return this.indexOf(item, 0);
    }

    /**
     * Returns the index of the first occurrence of the given item, starting the search at `start`. Returns -1 if the 
     * item is not found or if start >= length.
     * @param item The item to look for.
     * @param start The index at which to start the search.
     */
    public int indexOf(final JsonObject_Entry item, final int start)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return list.indexOf(item, start);
    }

    /**
     * Inserts all entries of the given list at position `index`.
     * @param index The index.
     * @param list The list to get items from.
     */
    public void insertAll(final int index, final JsonObject_EntryList list)
    {
        // DATA
        UntypedList l = this.getUntypedList();
        // EXPRESSION
        l.insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an entry in the list. Throws an error unless 0 <= index <= length.
     * @param index The entry's index.
     * @param item The entry to insert.
     */
    public void insertAt(final int index, final JsonObject_Entry item)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // EXPRESSION
        list.insertAt(index, item);
    }

    /**
     * Each call wraps the list in a new GenericList through toGeneric.
     */
    @Override
    public Iterator<JsonObject_Entry> iterator()
    {
        // RETURN
        return this.toGeneric().iterator();
    }

    /** Gets the last entry in the list. Throws an error if the list is empty. */
    public JsonObject_Entry last()
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return Any_as_json_JsonObject_Entry.cast(list.last());
    }

    /**
     * Searches for the given entry within the list, and returns the index of the last occurrence. Returns -1 if no such 
     * entry was found.
     * @param item The entry to look for.
     */
    public int lastIndexOf(final JsonObject_Entry item)
    {
        // RETURN
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the given entry, starting the search at `start`. Returns -1 if the 
     * entry is not found.
     * @param item The entry to look for.
     * @param start The index at which to start the search.
     */
    public int lastIndexOf(final JsonObject_Entry item, final int start)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return list.lastIndexOf(item, start);
    }

    /**
     * Sets the entry at the given index to the given value.
     * @param index The item's index.
     * @param item The entry to set.
     */
    public void set(final int index, final JsonObject_Entry item)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // EXPRESSION
        list.set(index, item);
    }

    /**
     * Creates an entry list that shares the given list, keeping only its JSON object entries.
     * @param list The list to share.
     */
    public static JsonObject_EntryList share(final ListBase list)
    {
        // QUERY
        UntypedList original = list.getUntypedList();
        // Items that are not JsonObject_Entry are dropped from the new list. For example, [e1,
        // "x", e2] gives [e1, e2] with updateOriginal true, which is then passed to shareWith.
        int size = original.length();
        // EXPRESSION
        JsonObject_EntryList safe = new JsonObject_EntryList(size);
        // VAR DECL
        boolean updateOriginal = false;
        // FOR
        for (int c = 0; c < size;)
        {
            // QUERY
            final Object item = original.get(c);
            // IF
            if (item instanceof JsonObject_Entry)
            {
                // CALL
                safe.add((JsonObject_Entry) item);
            }
            // EXPRESSION
            else
            {
                // Set once any item is skipped. It is never reset by later matching items.
                updateOriginal = true;
            }
            // EXPRESSION
            ++c;
        }
        // EXPRESSION
        safe.shareWith(list, updateOriginal);
        // RETURN
        return safe;
    }

    /** Gets the single entry in the list. Throws an error unless the list has exactly 1 entry. */
    public JsonObject_Entry single()
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // RETURN
        return Any_as_json_JsonObject_Entry.cast(list.single());
    }

    /**
     * Creates a slice from the list.
     * @param start The item at which to start the slice.
     */
    public JsonObject_EntryList slice(final int start)
    {
        // RETURN
        return this.slice(start, Integer.MAX_VALUE);
    }

    /**
     * Creates a slice from the list.
     * @param start The item at which to start the slice.
     * @param end The index at which to end the slice.
     */
    public JsonObject_EntryList slice(final int start, final int end)
    {
        // DATA
        UntypedList list = this.getUntypedList();
        // QUERY
        int start2 = list.startRange(start);
        // The reserved size end2 - start2 comes from the startRange and endRange results, not the
        // raw arguments. slice(start) passes Integer.MAX_VALUE as end.
        int end2 = list.endRange(end);
        // EXPRESSION
        JsonObject_EntryList tmpl = new JsonObject_EntryList(end2 - start2);
        // EXPRESSION
        tmpl.getUntypedList().addRange(list, start2, end2);
        // RETURN
        return tmpl;
    }

    /**
     * Returns a new GenericList wrapper around this list on every call.
     */
    public List<JsonObject_Entry> toGeneric()
    {
        // RETURN
        return new GenericList<JsonObject_Entry>(this);
    }

    /** Global empty object entry list. */
    public static final JsonObject_EntryList empty = new JsonObject_EntryList(Integer.MIN_VALUE);

}
