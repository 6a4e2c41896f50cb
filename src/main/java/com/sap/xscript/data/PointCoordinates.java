package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.NullableDouble;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A PointCoordinates is a vector of two or more double elements representing coordinates of a
 * {@link Point} in one of the supported coordinate systems.
 */
public class PointCoordinates extends ListBase implements Iterable<Double>
{

    /**
     * Empty double list, use this instance to optimize.
     */
    public final static PointCoordinates empty = new PointCoordinates(Integer.MIN_VALUE);

    /**
     * Construct and empty double list with the default capacity.
     */
    public PointCoordinates() {
        // Four slots hold X, Y, Z and M, the most that withXYZM adds, so the list never grows for
        // any of the factory shapes.
        this(4);
    }

    /**
     * Construct and empty double list with the specified initial capacity.
     */
    public PointCoordinates(int capacity) {
        super(capacity);
    }

    /**
     * Appends an element at the end of this list.
     * 
     * @param item  New element
     */
    public void add(double item) {
        // Values are stored boxed as DoubleValue. share() keeps only elements of that type, and
        // every search wraps its argument the same way.
        getUntypedList().add(DoubleValue.of(item));
    }

    /**
     * Appends the elements of list after the last existing element in this list.
     * 
     * @param list  List
     */
    public void addAll(PointCoordinates list) {
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Appends an element at the end of this list.
     * 
     * @param item  New element
     * @return The list
     */
    public PointCoordinates addThis(double item) {
        add(item);
        return this;
    }

    /**
     * Creates a shallow copy of this list.
     * 
     * @return Shallow copy
     */
    public PointCoordinates copy() {
        return slice(0);
    }

    /**
     * Gets the first element in this coordinates.
     * 
     * @return First element
     */
    public double first() {
        return DoubleValue.unwrap(getUntypedList().first());
    }

    String formatWKT() {
        return formatWKT(true, true);
    }

    String formatWKT(boolean kindRequired) {
        return formatWKT(kindRequired, true);
    }

    /**
     * The kind prefix always brings parentheses. parenthesesRequired matters only when
     * kindRequired is false: (true, any) gives "Point(x y)", (false, true) gives "(x y)" and
     * (false, false) gives the bare "x y".
     */
    String formatWKT(boolean kindRequired, boolean parenthesesRequired) {
        CharBuffer buffer = new CharBuffer();
        buffer.append(kindRequired ? "Point" : "");
        // This must stay the same condition as the closing parenthesis below, or the output is
        // unbalanced.
        if (kindRequired || parenthesesRequired) {
            buffer.append("(");
        }
        // Each value goes through SchemaFormat.formatDouble and the values are joined by a single
        // space, so X, Y, Z and M appear in list order.
        buffer.append(List_map_PointCoordinates_StringList.call(this, new Function1<Double,
                String>()
        {

            @Override
            public String call(Double item) {
                return SchemaFormat.formatDouble(item);
            }
        }).join(" "));
        if (kindRequired || parenthesesRequired) {
            buffer.append(")");
        }
        return buffer.toString();
    }

    /**
     * Creates a new point coordinates from a generic list. The elements of the given list are
     * directly referenced, i.e. not copied. For copied elements, the {@link #copy()} methods must be
     * used.
     * 
     * @param list List
     * @return Point coordinates
     */
    public static PointCoordinates from(List<Double> list) {
        // Any element of the wrapped list that share() does not see as a DoubleValue is left out
        // of the result and only raises the hasOther flag.
        return share(new GenericList.OfDouble(list).toAnyList());
    }

    /**
     * Gets the element at the specified position of this list.
     * 
     * @param index Index
     * @return Element
     */
    public double get(int index) {
        return DoubleValue.unwrap(getUntypedList().get(index));
    }    

    /**
     * Gets the element at position 2 in this list, which represents the altitude value.
     * 
     * @return Altitude
     */
    public double getAltitude() {
        // Altitude and Z are the same slot, index 2.
        return getZ();
    }
    
    /**
     * Gets the element at position 1 in this list, which represents the latitude value.
     * 
     * @return Latitude
     */
    public double getLatitude() {
        return getY();
    }

    /**
     * Gets the element at position 0 in this list, which represents the longitude value.
     * 
     * @return Longitude
     */
    public double getLongitude() {
        // Longitude is X at index 0 and latitude is Y at index 1, the reverse of the usual "lat,
        // long" wording.
        return getX();
    }

    /**
     * Gets the element at the last position in this list, which represents the M value.
     * 
     * @return M value
     */
    public double getM() {
        // This returns the last element whatever the dimension count. For XY it returns Y, and for
        // XYM it returns the same slot as getZ: withXYM(1, 2, 9).getZ() is 9. Callers must know
        // that an M value is present.
        return last();
    }

    /**
     * Gets the element at the last position in this list, which represents the M value.
     * 
     * @return M value
     */
    public double getMeasure() {
        return getM();
    }

    /**
     * Gets the element at position 0 in this list, which represents the X value.
     * 
     * @return X value
     */
    public double getX() {
        return get(0);
    }

    /**
     * Gets the element at position 1 in this list, which represents the Y value.
     * 
     * @return Y value
     */
    public double getY() {
        return get(1);
    }

    /**
     * Gets the element at position 2 in this list, which represents the Z value.
     * 
     * @return Z value
     */
    public double getZ() {
        return get(2);
    }

    /**
     * Returns true if this list includes the specified element.
     * 
     * @param item Item to be checked
     * @return true if the item is included
     */
    public boolean includes(double item) {
        return indexOf(item) != -1;
    }

    /**
     * Searches the specified element in this list and returns the index of the first occurrence.
     * 
     * @param item Item to be searched
     * @return Index, -1 if not found
     */
    public int indexOf(double item) {
        return indexOf(item, 0);
    }

    /**
     * Searches the specified element in this list, beginning at start position, and returns the
     * index of the first occurrence.
     * 
     * @param item Item to be searched
     * @param start Start index
     * @return Index, -1 if not found
     */
    public int indexOf(double item, int start) {
        return getUntypedList().indexOf(DoubleValue.of(item), start);
    }

    /**
     * Inserts the elements of the specified list into this list at the specified position.
     * 
     * @param index Position
     * @param list List
     */
    public void insertAll(int index, PointCoordinates list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an element at the specified position into this list.
     * 
     * @param index Position
     * @param item New element
     */
    public void insertAt(int index, double item) {
        getUntypedList().insertAt(index, DoubleValue.of(item));
    }

    /**
     * Provides an iterator over the elements in this list.
     */
    @Override
    public Iterator<Double> iterator() {
        return toGeneric().iterator();
    }
    
    /**
     * Gets the last element in this coordinates.
     * 
     * @return Last element
     */
    public double last() {
        return DoubleValue.unwrap(getUntypedList().last());
    }

    /**
     * Searches the specified element in this list and returns the index of the last occurrence.
     * 
     * @param item Item to be searched
     * @return Index, -1 if not found
     */
    public int lastIndexOf(double item) {
        // A start of Integer.MAX_VALUE makes the backward search begin at the end of the list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Searches the specified element in this list, beginning at start position, and returns the
     * index of the last occurrence.
     * 
     * @param item Item to be searched
     * @param start Start index
     * @return Index, -1 if not found
     */
    public int lastIndexOf(double item, int start) {
        return getUntypedList().lastIndexOf(DoubleValue.of(item), start);
    }

    static PointCoordinates parseWKT(String text) {
        return parseWKT(text, true);
    }

    /**
     * The text is trimmed first. The Point wrapper is stripped when the kind is required, or when
     * the text opens with "(". Otherwise bare "x y" text is accepted as is.
     */
    static PointCoordinates parseWKT(String text, boolean kindRequired) {
        String s = StringFunction.trim(text);
        if (kindRequired || StringFunction.startsWith(s, "(")) {
            s = WellKnownText.expectKindParens(s, "Point", kindRequired);
        }
        StringList list = WellKnownText.splitWithSpace(s);
        // Capacity is the token count, so filling the list never grows it.
        PointCoordinates coordinates = new PointCoordinates(list.length());
        int length = list.length();
        for (int i = 0; i < length; i++) {
            Double d = SchemaFormat.parseDouble(list.get(i));
            // A token that is not a number fails the whole parse. The message quotes the text with
            // its wrapper already removed.
            if (d == null) {
                throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid point coordinates: ", s));
            }
            coordinates.add(NullableDouble.getValue(d));
        }
        // This check runs after the loop, so a bad token is reported before a dimension shortfall.
        // For example, "Point(5)" parses one value and fails here.
        if (coordinates.length() < 2) {
            throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid point coordinates (at least two dimensions are required): ", s));
        }
        return coordinates;
    }

    /**
     * Sets the element at the specified position to the specified value.
     * 
     * @param index Position
     * @param item New element
     */
    public void set(int index, double item) {
        getUntypedList().set(index, DoubleValue.of(item));
    }    

    /**
     * Sets the element at position 2 in this list, which represents the altitude value.
     * 
     * @param value Altitude
     */
    public void setAltitude(double value) {
        setZ(value);
    }
    
    /**
     * Sets the element at position 1 in this list, which represents the latitude value.
     * 
     * @param value Latitude
     */
    public void setLatitude(double value) {
        setY(value);
    }

    /**
     * Sets the element at position 0 in this list, which represents the longitude value.
     * 
     * @param value Longitude
     */
    public void setLongitude(double value) {
        setX(value);
    }

    /**
     * Sets the element at position 0 in this list, which represents the X value.
     * 
     * @param value X value
     */
    public void setX(double value) {
        // Missing leading slots are padded with 0.0, so setX on an empty list gives [x].
        while (length() < 1) {
            add(0.0);
        }
        set(0, value);
    }

    /**
     * Sets the element at position 1 in this list, which represents the Y value.
     * 
     * @param value Y value
     */
    public void setY(double value) {
        // Padding makes setY(4) on an empty list give [0.0, 4].
        while (length() < 2) {
            add(0.0);
        }
        set(1, value);
    }

    /**
     * Sets the element at position 2 in this list, which represents the Z value.
     * 
     * @param value Z value
     */
    public void setZ(double value) {
        // There is no dimension check: setZ(7) on [1, 2] gives [1, 2, 7], and on an XYM list it
        // overwrites M.
        while (length() < 3) {
            add(0.0);
        }
        set(2, value);
    }

    /**
     * Creates a new point coordinates from a {@link ListBase}. In contrast to other collection
     * types, the resulting collection can safely keep references to elements of the input list.
     * 
     * @param list List
     * @return PointCoordinates
     */
    public static PointCoordinates share(ListBase list) {
        // Only DoubleValue elements are copied into the result. Any other element is dropped and
        // reported to shareWith through hasOther.
        UntypedList data = list.getUntypedList();
        int count = data.length();
        PointCoordinates result = new PointCoordinates(count);
        boolean hasOther = false;
        for (int i = 0; i < count; i++) {
            Object item = data.get(i);
            if (item instanceof DoubleValue) {
                result.add(DoubleValue.unwrap(item));
            } else {
                hasOther = true;
            }
        }
        result.shareWith(list, hasOther);
        return result;
    }    

    /**
     * Gets the single element in this coordinates. The list must be of length 1.
     * 
     * @return Single element
     */
    public double single() {
        return DoubleValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a new list that is a slice of this list, from position start to the end of this list.
     * 
     * @param start Start position
     * @return List slice
     */
    public PointCoordinates slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a new list that is a slice of this list, from position start to a position less than
     * end.
     * 
     * @param start Start position
     * @param end End position
     * @return List slice
     */
    public PointCoordinates slice(int start, int end) {
        UntypedList list = getUntypedList();
        int s = list.startRange(start);
        int l = list.endRange(end);
        // The capacity is exactly the slice length after the range is normalised, so addRange
        // fills it without growing.
        PointCoordinates result = new PointCoordinates(l - s);
        result.getUntypedList().addRange(list, s, l);
        return result;
    }

    /**
     * Casts this list to a strong-typed generic list.
     * 
     * @return Generic list
     */
    public List<Double> toGeneric() {
        return new GenericList.OfDouble(this);
    }
    
    
    /**
     * Constructs a new coordinates with the specified latitude and longitude values.
     * 
     * @param latitude Latitude
     * @param longitude Longitude
     * @return Coordinates
     */
    public static PointCoordinates withLatitudeLongitude(double latitude, double longitude) {
        // Arguments are swapped because X is longitude: withLatitudeLongitude(48.1, 11.6) gives
        // [11.6, 48.1].
        return withXY(longitude, latitude);
    }
    
    /**
     * Constructs a new coordinates with the specified X and Y values.
     * 
     * @param x X value
     * @param y Y value
     * @return Coordinates
     */
    public static PointCoordinates withXY(double x, double y) {
        // The capacity matches the number of values added, here and in the other factories.
        return new PointCoordinates(2).addThis(x).addThis(y);
    }
    
    /**
     * Constructs a new coordinates with the specified X, Y, and M values.
     * 
     * @param x X value
     * @param y Y value
     * @param m M value
     * @return Coordinates
     */
    public static PointCoordinates withXYM(double x, double y, double m) {
        return new PointCoordinates(3).addThis(x).addThis(y).addThis(m);        
    }
    
    /**
     * Constructs a new coordinates with the specified X, Y, and Z values.
     * 
     * @param x X value
     * @param y Y value
     * @param z Z value
     * @return Coordinates
     */
    public static PointCoordinates withXYZ(double x, double y, double z) {
        return new PointCoordinates(3).addThis(x).addThis(y).addThis(z);
    }
    
    /**
     * Constructs a new coordinates with the specified X, Y, Z, and M values.
     * 
     * @param x X value
     * @param y Y value
     * @param z Z value
     * @param m M value
     * @return Coordinates
     */
    public static PointCoordinates withXYZM(double x, double y, double z, double m) {
        return new PointCoordinates(4).addThis(x).addThis(y).addThis(z).addThis(m);
    }

}
