package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A data list is a vector of LineStringCoordinates elements (rings) representing the coordinates of a {@link Polygon}.
 */
public class PolygonCoordinates extends ListBase implements Iterable<LineStringCoordinates>
{

    /**
     * Empty data list, use this instance to optimize.
     */
    public final static PolygonCoordinates empty = new PolygonCoordinates(Integer.MIN_VALUE);

    /**
     * Construct and empty data list with the default capacity.
     */
    public PolygonCoordinates() {
        // The default capacity of four rings applies only until the list grows.
        this(4);
    }

    /**
     * Construct and empty data list with the specified initial capacity.
     */
    public PolygonCoordinates(int capacity) {
        super(capacity);
    }

    /**
     * Appends an element at the end of this list.
     * 
     * @param item  New element
     */
    public void add(LineStringCoordinates item) {
        // The ring is stored by reference. Later changes to it show through this polygon.
        getUntypedList().add(item);
    }

    /**
     * Appends the elements of list after the last existing element in this list.
     * 
     * @param list  List
     */
    public void addAll(PolygonCoordinates list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Appends an element at the end of this list.
     * 
     * @param item  New element
     * @return The list
     */
    public PolygonCoordinates addThis(LineStringCoordinates item) {
        add(item);
        return this;
    }

    /**
     * Creates a shallow copy of this list.
     * 
     * @return Shallow copy
     */
    public PolygonCoordinates copy() {
        // Rings are shared, not cloned, so editing a ring of the copy also edits the original.
        return slice(0);
    }

    /**
     * Gets the first element in this data list.
     * 
     * @return First element
     */
    public LineStringCoordinates first() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().first());
    }

    String formatWKT() {
        return formatWKT(true);
    }

    /**
     * Unlike a point, a polygon always writes its outer parentheses. Only the "Polygon" prefix is
     * optional.
     */
    String formatWKT(boolean kindRequired) {
        CharBuffer buffer = new CharBuffer();
        buffer.append(kindRequired ? "Polygon" : "");
        buffer.append("(");
        // Rings are written without their own kind and joined by "," with no space: "Polygon(" +
        // ring1 + "," + ring2 + ")".
        buffer.append(List_map_PolygonCoordinates_StringList.call(this, new Function1<LineStringCoordinates,
                String>()
        {

            @Override
            public String call(LineStringCoordinates item) {
                return item.formatWKT(false);
            }
        }).join(","));
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Creates a new data list from a generic list. The elements of the given list are directly referenced, i.e.
     * not copied. For copied elements, the {@link #copy()} methods must be used.
     * 
     * @param list List
     * @return Data list
     */
    public static PolygonCoordinates from(List<LineStringCoordinates> list) {
        // As in share(), any element that is not a LineStringCoordinates is dropped and only sets
        // hasOther.
        return share(new GenericList<LineStringCoordinates>(list).toAnyList());
    }

    /**
     * Gets the element at the specified position of this list.
     * 
     * @param index Index
     * @return Element
     */
    public LineStringCoordinates get(int index) {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().get(index));
    }

    /**
     * Returns true if this list includes the specified element.
     * 
     * @param item Item to be checked
     * @return true if the item is included
     */
    public boolean includes(LineStringCoordinates item) {
        return indexOf(item) != -1;
    }

    /**
     * Searches the specified element in this list and returns the index of the first occurrence.
     * 
     * @param item Item to be searched
     * @return Index, -1 if not found
     */
    public int indexOf(LineStringCoordinates item) {
        return indexOf(item, 0);
    }

    /**
     * Searches the specified element in this list, beginning at start position, and returns the index of the
     * first occurrence.
     * 
     * @param item Item to be searched
     * @param start Start index
     * @return Index, -1 if not found
     */
    public int indexOf(LineStringCoordinates item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    /**
     * Inserts the elements of the specified list into this list at the specified position.
     * 
     * @param index Position
     * @param list List
     */
    public void insertAll(int index, PolygonCoordinates list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an element at the specified position into this list.
     * 
     * @param index Position
     * @param item New element
     */
    public void insertAt(int index, LineStringCoordinates item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Provides an iterator over the elements in this list.
     */
    @Override
    public Iterator<LineStringCoordinates> iterator() {
        return toGeneric().iterator();
    }

    /**
     * Gets the last element in this data list.
     * 
     * @return Last element
     */
    public LineStringCoordinates last() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().last());
    }

    /**
     * Searches the specified element in this list and returns the index of the last occurrence.
     * 
     * @param item Item to be searched
     * @return Index, -1 if not found
     */
    public int lastIndexOf(LineStringCoordinates item) {
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Searches the specified element in this list, beginning at start position, and returns the index of the
     * last occurrence.
     * 
     * @param item Item to be searched
     * @param start Start index
     * @return Index, -1 if not found
     */
    public int lastIndexOf(LineStringCoordinates item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    static PolygonCoordinates parseWKT(String text) {
        return parseWKT(text, true);
    }

    static PolygonCoordinates parseWKT(String text, boolean kindRequired) {
        // There is no trim or leading "(" test here, as Point has. The wrapper is always expected,
        // so parentheses are required even when the kind is not.
        String s = WellKnownText.expectKindParens(text, "Polygon", kindRequired);
        // Each comma-separated piece is parsed as one ring, without a kind prefix.
        StringList list = WellKnownText.splitWithComma(s);
        PolygonCoordinates coordinates = new PolygonCoordinates(list.length());
        int length = list.length();
        for (int i = 0; i < length; i++) {
            // A malformed ring throws from the ring parser and ends the whole polygon parse.
            coordinates.add(LineStringCoordinates.parseWKT(list.get(i), false));
        }
        // A polygon that yields no rings is rejected, even when its text is otherwise well formed.
        if (coordinates.length() < 1) {
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid polygon coordinates (at least one ring is required): ", s));
        }
        return coordinates;
    }

    /**
     * Sets the element at the specified position to the specified value.
     * 
     * @param index Position
     * @param item New element
     */
    public void set(int index, LineStringCoordinates item) {
        getUntypedList().set(index, item);
    }

    /**
     * Creates a new data list from a {@link ListBase}. In contrast to other collection types, the resulting
     * collections will share the elements of the passed list.
     * 
     * @param list List
     * @return PolygonCoordinates
     */
    public static PolygonCoordinates share(ListBase list) {
        // The result keeps only LineStringCoordinates elements, by reference. Anything else is
        // skipped and flagged through hasOther for shareWith.
        UntypedList data = list.getUntypedList();
        int count = data.length();
        PolygonCoordinates result = new PolygonCoordinates(count);
        boolean hasOther = false;
        for (int i = 0; i < count; i++) {
            Object item = data.get(i);
            if (item instanceof LineStringCoordinates) {
                result.add((LineStringCoordinates) item);
            } else {
                hasOther = true;
            }
        }
        result.shareWith(list, hasOther);
        return result;
    }

    /**
     * Gets the single element in this data list. The list must be of length 1.
     * 
     * @return Single element
     */
    public LineStringCoordinates single() {
        return Any_as_data_LineStringCoordinates.cast(getUntypedList().single());
    }

    /**
     * Returns a new list that is a slice of this list, from position start to the end of this list.
     * 
     * @param start Start position
     * @return List slice
     */
    public PolygonCoordinates slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a new list that is a slice of this list, from position start to a position less than end.
     * 
     * @param start Start position
     * @param end End position
     * @return List slice
     */
    public PolygonCoordinates slice(int start, int end) {
        UntypedList list = getUntypedList();
        int s = list.startRange(start);
        int l = list.endRange(end);
        // The slice is shallow: it holds the same ring objects as this list.
        PolygonCoordinates result = new PolygonCoordinates(l - s);
        result.getUntypedList().addRange(list, s, l);
        return result;
    }

    /**
     * Casts this list to a strong-typed data list.
     * 
     * @return Generic list
     */
    public List<LineStringCoordinates> toGeneric() {
        // The generic view wraps this list, so iterator() walks the live elements.
        return new GenericList<LineStringCoordinates>(this);
    }

}
