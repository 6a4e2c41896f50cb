package com.sap.xscript.json;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

class JsonElementStack extends ListBase implements Iterable<JsonElementFrame> {
    /**
     * Shared instance built with Integer.MIN_VALUE, the same sentinel capacity JsonArray uses for
     * its empty instance. The value is passed unchanged to ListBase.
     */
    public static final JsonElementStack empty = new JsonElementStack(Integer.MIN_VALUE);
    
    public JsonElementStack() {
        // The default initial capacity is 4 frames.
        this(4);
    }
    
    public JsonElementStack(final int initialCapacity) {
        super(initialCapacity);
    }
    
    /**
     * Add the specified item at the end of the list.
     * 
     * @param item
     */
    public void add(final JsonElementFrame item) {
        this.getUntypedList().add(item);
    }
    
    /**
     * Add the list items in sequence at the end of the list.
     * 
     * @param list
     */
    public void addAll(final JsonElementStack list) {
        this.getUntypedList().addAll(list.getUntypedList());
    }
    
    /**
     * Add the item at the end of the list.
     * 
     * @param item
     * @return the list for forwarding
     */
    public JsonElementStack addThis(final JsonElementFrame item) {
        this.add(item);
        return this;
    }
    
    /**
     * Create a new list as a shallow copy of this one.
     * 
     * @return a new list
     */
    public JsonElementStack copy() {
        return this.slice(0);
    }
    
    /**
     * Return the first item of the list.
     * 
     * @return the first item or null
     */
    public JsonElementFrame first() {
        return Any_as_json_JsonElementFrame.cast(this.getUntypedList().first());
    }
    
    /**
     * Return a JsonElementStack representing a shallow copy of the specified List object.
     * 
     * @param list
     * @return a new list
     */
    public static JsonElementStack from(final List<JsonElementFrame> list) {
        // The items are first wrapped in a GenericList and then filtered through share(), so
        // non-frame entries are dropped.
        return JsonElementStack.share(new GenericList<JsonElementFrame>(list).toAnyList());
    }
    
    /**
     * Return the item at the specified index of the array.
     * 
     * @param index
     * @return the item or null
     */
    public JsonElementFrame get(final int index) {
        return Any_as_json_JsonElementFrame.cast(this.getUntypedList().get(index));
    }
    
    /**
     * Return true if the list contains an item equals to the specified item.
     * 
     * @param item
     * @return true if the item is included in this list
     */
    public boolean includes(final JsonElementFrame item) {
        return this.indexOf(item) != -1;
    }
    
    /**
     * Return the index of the first occurrence of the specified item; return -1 if no such occurrence exists.
     * 
     * @param item
     * @return the index of the item in the list or -1
     */
    public int indexOf(final JsonElementFrame item) {
        return this.indexOf(item, 0);
    }
    
    /**
     * Return the index of the first occurrence of the specified item starting at index startIndex (inclusive); return -1 if no such occurrence exists.
     * 
     * @param item
     * @param startIndex
     * @return the index of the item in the list or -1
     */
    public int indexOf(final JsonElementFrame item, final int startIndex) {
        // Unlike JsonArray, the search is delegated to UntypedList. The same applies to
        // lastIndexOf.
        return this.getUntypedList().indexOf(item, startIndex);
    }
    
    /**
     * Insert all items from another list into the list starting at index i.
     * 
     * @param index
     * @param list
     */
    public void insertAll(final int index, final JsonElementStack list) {
        this.getUntypedList().insertAll(index, list.getUntypedList());
    }
    
    /**
     * Insert the item at the specified index.
     * 
     * @param index
     * @param item
     */
    public void insertAt(final int index, final JsonElementFrame item) {
        this.getUntypedList().insertAt(index, item);
    }
    
    /**
     * Return an iterator for this list.
     * 
     * @return the iterator
     */
    @Override
    public Iterator<JsonElementFrame> iterator() {
        // Each call wraps this list in a new GenericList and iterates over that wrapper.
        return this.toGeneric().iterator();
    }
    
    /**
     * Return the last item of the list.
     * 
     * @return the last item or null
     */
    public JsonElementFrame last() {
        return Any_as_json_JsonElementFrame.cast(this.getUntypedList().last());
    }
    
    /**
     * Return the index of the last occurrence of the specified item; return -1 if no such occurrence exists.
     * 
     * @param item
     * @return the index of the item in the list or -1
     */
    public int lastIndexOf(final JsonElementFrame item) {
        // Integer.MAX_VALUE as startIndex searches the whole list backwards.
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }
    
    /**
     * Return the index of the last occurrence of the specified item, searching from the specified index towards the beginning of the list; return -1 if no such occurrence exists.
     * 
     * @param item
     * @param startIndex
     * @return the index of the item in the list or -1
     */
    public int lastIndexOf(final JsonElementFrame item, final int startIndex) {
        return this.getUntypedList().lastIndexOf(item, startIndex == Integer.MAX_VALUE ? startIndex : startIndex + 1);
    }
    
    /**
     * Set the item at the specified index of the array.
     * 
     * @param index
     * @param item
     */
    public void set(final int index, final JsonElementFrame item) {
        this.getUntypedList().set(index, item);
    }
    
    /**
     * Return a JsonElementStack sharing the items of the given list (without copying them).
     * 
     * @param list
     * @return a new list
     */
    public static JsonElementStack share(final ListBase list) {
        // Only items that are JsonElementFrame instances are added. Others are skipped, and their
        // presence is reported to shareWith. For example, [frame, "x", frame] yields a 2-item list
        // with the flag set.
        final UntypedList $untyped = list.getUntypedList();
        final int $length = $untyped.length();
        // Presized to the source length, which is an upper bound because skipped items leave the
        // result shorter.
        final JsonElementStack $list = new JsonElementStack($length);
        boolean $untypedFound = false;
        int $i = 0;
        while ($i < $length) {
            final Object $item = $untyped.get($i);
            if ($item instanceof JsonElementFrame) {
                $list.add((JsonElementFrame)$item);
            } else {
                $untypedFound = true;
            }
            ++$i;
        }
        $list.shareWith(list, $untypedFound);
        return $list;
    }
    
    /**
     * Return the only element of this list.
     * 
     * @return the only item
     */
    public JsonElementFrame single() {
        return Any_as_json_JsonElementFrame.cast(this.getUntypedList().single());
    }
    
    /**
     * Create a sublist with all items from the specified startIndex to the end of the list.
     * 
     * @param startIndex
     * @return a new list
     */
    public JsonElementStack slice(final int startIndex) {
        return this.slice(startIndex, Integer.MAX_VALUE);
    }
    
    /**
     * Create a sublist with all items from the specified startIndex to the specified endIndex (exclusive).
     * 
     * @param startIndex
     * @param endIndex
     * @return a new list
     */
    public JsonElementStack slice(final int startIndex, final int endIndex) {
        final UntypedList $array = this.getUntypedList();
        final int $start = $array.startRange(startIndex);
        final int $end = $array.endRange(endIndex);
        // The capacity equals the normalised range length, so addRange fills the new list exactly.
        final JsonElementStack $r = new JsonElementStack($end - $start);
        $r.getUntypedList().addRange($array, $start, $end);
        return $r;
    }
    
    /**
     * Convert this list to a List object.
     * 
     * @return A List object with the same items
     */
    public List<JsonElementFrame> toGeneric() {
        return new GenericList<JsonElementFrame>(this);
    }
}
