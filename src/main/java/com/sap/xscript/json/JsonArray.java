package com.sap.xscript.json;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptyList;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.UnexpectedException;
import com.sap.xscript.core.UntypedList;

/**
 * Represents a JSON array.  等价于一个JsonElement的List
 */
public class JsonArray extends JsonElement {
    /**
     * The shared empty array passes Integer.MIN_VALUE as a sentinel capacity, so the constructor
     * backs it with an EmptyList instead of a growable UntypedList.
     */
    public static final JsonArray empty = new JsonArray(Integer.MIN_VALUE);
    private UntypedList _untyped_;

    /**
     * Creates a new empty JsonArray.
     */
    public JsonArray() {
        // The default initial capacity is 4 elements.
        this(4);
    }

    /**
     * Creates a new empty JsonArray.
     *
     * @param capacity - the initial capacity
     */
    public JsonArray(final int capacity) {
        super();
        // Only Integer.MIN_VALUE is treated as the sentinel. Any other capacity, including other
        // negative values, goes straight to UntypedList.
        if (capacity == Integer.MIN_VALUE) {
            this.set_untyped(new EmptyList());
        } else {
            this.set_untyped(new UntypedList(capacity));
        }
    }

    /**
     * Adds an element to the end of the array.
     *
     * @param item - the element to add
     */
    public void add(final JsonElement item) {
        this.getUntypedList().add(item);
    }

    /**
     * Adds all elements of another array to the end of this array.
     *
     * @param list - the array to add
     */
    public void addAll(final JsonArray list) {
        this.getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Adds an element to the end of the array.
     *
     * @param item - the element to add
     * @return the array for method call forwarding
     */
    public JsonArray addThis(final JsonElement item) {
        this.add(item);
        return this;
    }

    /**
     * Removes all elements from the array.
     */
    public void clear() {
        this.get_untyped().clear();
    }

    /**
     * Creates a shallow copy of the array. ("Shallow" means the elements are not copied.)
     *
     * @return the new array copy
     */
    public JsonArray copy() {
        // Same as slice(0, Integer.MAX_VALUE). The new array holds the same element references.
        return this.slice(0);
    }

    /**
     * Returns the first element of the array, or null if the array is empty.
     *
     * @return the first element or null
     */
    public JsonElement first() {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().first());
    }

    /**
     * Converts an arbitrary JsonElement to a JsonArray. Throws a JsonException if the element is not a JsonArray.
     *
     * @param value - the element to convert
     * @return the converted JsonArray
     */
    public static JsonArray fromElement(final JsonElement value) {
        // A null value is not an instance of JsonArray, so null also raises JsonException here
        // rather than being returned.
        if (!(value instanceof JsonArray)) {
            throw JsonException.withCause(CastException.cannotCast(value, "com.sap.xscript.json.JsonArray"));
        }
        return (JsonArray)value;
    }

    /**
     * Retrieves the element at index i of the array.
     *
     * @param index - the index of the element to retrieve
     * @return the element or null if the element is itself null
     */
    public JsonElement get(final int index) {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().get(index));
    }

    /**
     * Retrieves the JsonArray element at index index of the array. Throws a JsonException if the element is not a
     * JsonArray.
     *
     * @param index - the index of the element to retrieve
     * @return the element
     */
    public JsonArray getArray(final int index) {
        final JsonElement element = this.get(index);
        // A null element fails this instanceof test, so a null slot raises JsonException, not a
        // null return. The same holds in getObject and getString.
        if (!(element instanceof JsonArray)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.xscript.json.JsonArray"));
        }
        return (JsonArray)element;
    }

    /**
     * Retrieves the JsonObject element at index index of the array. Throws a JsonException if the element is not a
     * JsonObject.
     *
     * @param index - the index of the element to retrieve
     * @return the element
     */
    public JsonObject getObject(final int index) {
        final JsonElement element = this.get(index);
        if (!(element instanceof JsonObject)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.xscript.json.JsonObject"));
        }
        return (JsonObject)element;
    }

    /**
     * Retrieves the JsonString element at index index of the array. Throws a JsonException if the element is not a
     * JsonString.
     *
     * @param index - the index of the element to retrieve
     * @return the string value of the element
     */
    public String getString(final int index) {
        final JsonElement element = this.get(index);
        if (!(element instanceof JsonString)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.xscript.json.JsonString"));
        }
        return((JsonString)element).getValue();
    }

    /**
     * Internal implementation.
     */
    public UntypedList getUntypedList() {
        return this.get_untyped();
    }

    /**
     * Internal implementation.
     */
    private UntypedList get_untyped() {
        return (UntypedList)CheckProperty.isDefined(this, "JsonArray._untyped", this._untyped_);
    }

    /**
     * Tells whether the specified element is included in this array.
     *
     * @param item - the element to be searched
     * @return true if the element is included, otherwise false
     */
    public boolean includes(final JsonElement item) {
        return this.indexOf(item) != -1;
    }

    /**
     * Returns the index of the first occurrence of the specified element. Returns -1 if the element is not included
     * in this array.
     *
     * @param item - the element to be searched
     * @return the index of the first matching element or -1
     */
    public int indexOf(final JsonElement item) {
        return this.indexOf(item, 0);
    }

    /**
     * Returns the index of the first occurrence of the specified element. Starts searching with index startIndex and
     * returns -1 if the element is not included in this array.
     *
     * @param item - the element to be searched
     * @param startIndex - the index at which to start the search
     * @return the index of the first matching element or -1
     */
    public int indexOf(final JsonElement item, final int startIndex) {
        // startIndex is not clamped. If it is at or past length, the loop never runs and -1 is
        // returned. Matching uses NullableObject.equal, whereas lastIndexOf matches by reference
        // (==).
        int i = startIndex;
        final int length = this.length();
        while (i < length) {
            if (NullableObject.equal(this.get(i), item)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Inserts all elements of another array into this array at the specified position i.
     *
     * @param index - the index at which to insert the elements
     * @param list - the array to be inserted
     */
    public void insertAll(final int index, final JsonArray list) {
        this.getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts a new element into the array at the specified position i.
     *
     * @param index - the index at which to insert the element
     * @param item - the element to be inserted
     */
    public void insertAt(final int index, final JsonElement item) {
        this.getUntypedList().insertAt(index, item);
    }

    /**
     * Determines whether the array has any elements.
     *
     * @return true if the array has no elements, otherwise false
     */
    public boolean isEmpty() {
        return this.get_untyped().length() == 0;
    }

    /**
     * Returns the last element of the array. Returns null if the array is empty.
     *
     * @return The last element or null
     */
    public JsonElement last() {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().last());
    }

    /**
     * Returns the index of the last occurrence of the specified element.
     *
     * @param item - the element to be searched
     * @return the index of where the O element occurs last (0-based), or -1 if this element is not in this array
     */
    public int lastIndexOf(final Object item) {
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the specified element. Starts searching at index startIndex and
     * working towards index 0.
     *
     * @param item - the element to be searched
     * @param startIndex - the index at which to start the search
     * @return the index of where the O element occurs last (0-based), or -1 if this element is not in this array
     */
    public int lastIndexOf(final Object item, final int startIndex) {
        // startIndex is the first index checked, clamped to the last index. For example, with
        // length 5, startIndex MAX_VALUE starts at index 4, and startIndex 3 starts at index 3.
        // A negative startIndex returns -1 without reading.
        int i = IntMath.min(startIndex, this.length() - 1);
        while (i >= 0) {
            if (this.get(i) == item) {
                return i;
            }
            --i;
        }
        return -1;
    }

    /**
     * Obtains the number of elements in the array.
     *
     * @return the number of elements
     */
    public int length() {
        return this.get_untyped().length();
    }

    /**
     * Removes the element at the specified position of the array.
     *
     * @param index - the index of the element to remove
     */
    public void removeAt(final int index) {
        this.get_untyped().removeAt(index);
    }

    /**
     * Removes the elements in the specified range of the array.
     *
     * @param startIndex - the index of the first element to remove
     * @param end - the end of the range to remove
     */
    public void removeRange(final int startIndex,final int end) {
        this.get_untyped().removeRange(startIndex,end);
    }

    /**
     * Reverses the array in place, so that the last element becomes the first, etc.
     */
    public void reverse() {
        this.getUntypedList().reverse();
    }

    /**
     * Sets/replaces the element at index i to e.
     *
     * @param index - the index at which to set the element
     * @param item - the element to be inserted
     */
    public void set(final int index, final JsonElement item) {
        this.getUntypedList().set(index, item);
    }

    /**
     * Internal implementation.
     *
     * @param value the new value
     */
    private void set_untyped(final UntypedList value) {
        this._untyped_ = value;
    }

    /**
     * Returns the only element of this array.
     *
     * @return the only element
     */
    public JsonElement single() {
        return Any_asNullable_json_JsonElement.cast(this.getUntypedList().single());
    }

    /**
     * Builds a copy of a section of this array. ("Shallow" means that the elements are not copied.)
     *
     * @param startIndex - the index at which to start the slice
     * @return the new array copy
     */
    public JsonArray slice(final int startIndex) {
        return this.slice(startIndex, Integer.MAX_VALUE);
    }

    /**
     * Builds a copy of a section of this array. ("Shallow" means that the elements are not copied.)
     *
     * @param startIndex - the index at which to start the slice
     * @param endIndex - the index at which to end the slice
     * @return the new array copy
     */
    public JsonArray slice(final int startIndex, final int endIndex) {
        final UntypedList $array = this.getUntypedList();
        final int $start = $array.startRange(startIndex);
        final int $end = $array.endRange(endIndex);
        // The capacity is sized to the normalised range, so addRange fills the new array exactly.
        final JsonArray $r = new JsonArray($end - $start);
        $r.getUntypedList().addRange($array, $start, $end);
        return $r;
    }

    /**
     * Converts to a JSON string.
     *
     * @return JSON string
     */
    @Override
    public String toString() {
        try {
            final JsonOutputStream $builder = JsonOutputStream.withBuffer();
            $builder.writeElement(this);
            return $builder.toString();
        } catch(final RuntimeException $e) {
            // Any RuntimeException from serialisation reaches callers only as an
            // UnexpectedException.
            throw UnexpectedException.withCause($e);
        }
    }

    /**
     * Kind code from JsonElement, used instead of instanceof checks.
     */
    @Override
    public int getType() {
        return TYPE_ARRAY;
    }
}
