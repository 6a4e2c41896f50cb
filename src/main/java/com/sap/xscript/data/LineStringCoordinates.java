/*
 * A list of PointCoordinates that also reads and writes the Well-Known Text form of a line string.
 * formatWKT writes each point without its kind name inside one pair of parentheses. parseWKT
 * reverses this, parsing every comma-separated part as a point and requiring at least one. The
 * kindRequired flag lets a caller embed the coordinates in a larger WKT value without the
 * LineString prefix. The rest of the class is the same typed wrapper over ListBase's untyped
 * storage as the other lists, with elements cast through Any_as_data_PointCoordinates.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Function1;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;

import java.util.List;

public
class LineStringCoordinates extends ListBase implements Iterable<PointCoordinates> {
	
	public void add(final PointCoordinates item) {
		getUntypedList().add(item);
	}
	
	public void addAll(final LineStringCoordinates list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public LineStringCoordinates addThis(final PointCoordinates item) {
		add(item);
		return this;
	}
	
	public LineStringCoordinates copy() {
		return slice(0);
	}
	
	public PointCoordinates first() {
		return Any_as_data_PointCoordinates.cast(getUntypedList().first());
	}
	
	String formatWKT() {
		return formatWKT(true);
	}
	
	String formatWKT(final boolean kindRequired) {
		// Example: two points give LineString(a,b) with kindRequired true and (a,b) with false,
		// where a and b are each point's own formatWKT(false, false) text.
		CharBuffer _builder = new CharBuffer();
		_builder.append(kindRequired ? "LineString" : "");
		_builder.append("(");
		_builder.append(List_map_LineStringCoordinates_StringList.call(this, new Function1<PointCoordinates, String>() {
			public String call(final PointCoordinates item) {
				return item.formatWKT(false, false);
			}
		}).join(","));
		_builder.append(")");
		return _builder.toString();
	}
	
	public static
	
	LineStringCoordinates from(final List<PointCoordinates> list) {
		return share(new GenericList<PointCoordinates>(list).toAnyList());
	}
	
	public PointCoordinates get(final int index) {
		return Any_as_data_PointCoordinates.cast(getUntypedList().get(index));
	}
	
	public boolean includes(final PointCoordinates item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(final PointCoordinates item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(final PointCoordinates item, final int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(final int index, final LineStringCoordinates list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final PointCoordinates item) {
		getUntypedList().insertAt(index, item);
	}
	
	@Override
	public java.util.Iterator<PointCoordinates> iterator() {
		return toGeneric().iterator();
	}
	
	public PointCoordinates last() {
		return Any_as_data_PointCoordinates.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(final PointCoordinates item) {
		return lastIndexOf(item, 2147483647);
	}
	
	public int lastIndexOf(final PointCoordinates item, final int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	// Constructors
	public LineStringCoordinates() {
		this(4);
	}
	
	public LineStringCoordinates(final int capacity) {
		super(capacity);
	}
	
	static
	
	LineStringCoordinates parseWKT(final String text) {
		return parseWKT(text, true);
	}
	
	static
	
	LineStringCoordinates parseWKT(final String text, final boolean kindRequired) {
		// expectKindParens receives the expected kind and the flag; splitWithComma then splits its
		// result on commas into one string per point.
		final String str = WellKnownText.expectKindParens(text, "LineString", kindRequired);
		final StringList parts = WellKnownText.splitWithComma(str);
	
		final LineStringCoordinates result = new LineStringCoordinates(parts.length());
		// Each part is parsed with kindRequired false, since points inside a line string carry no
		// kind name of their own.
		for (int i = 0, count = parts.length(); i < count; ++i)
			result.add(PointCoordinates.parseWKT(parts.get(i), false));
	
		// Checked after the loop, so an empty coordinate list fails here, while a malformed point
		// fails earlier inside PointCoordinates.parseWKT.
		if (result.length() < 1)
			throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid line string coordinates (at least one point is required): ", str));
	
		return result;
	}
	
	public void set(final int index, final PointCoordinates item) {
		getUntypedList().set(index, item);
	}
	
	public static
	
	LineStringCoordinates share(final ListBase list) {
		final UntypedList source = list.getUntypedList();
		final int length = source.length();
		
		final LineStringCoordinates result = new LineStringCoordinates(length);
		boolean replace = false;
		for (int index = 0; index < length; ++index) {
			final Object item = source.get(index);
			
			// Keeps only PointCoordinates items. Any other item sets replace, so the source is
			// given the filtered storage; otherwise the result shares the source's storage.
			if (item instanceof PointCoordinates) {
				result.add((PointCoordinates)item);
			} else {
				replace = true;
			}
		}
		
		result.shareWith(list, replace);
		return result;
	}
	
	public PointCoordinates single() {
		return Any_as_data_PointCoordinates.cast(getUntypedList().single());
	}
	
	public LineStringCoordinates slice(final int start) {
		return slice(start, 2147483647);
	}
	
	public LineStringCoordinates slice(final int start, final int end) {
		final UntypedList source = getUntypedList();
		final int firstIndex = source.startRange(start);
		final int lastIndex = source.endRange(end);
	
		// Capacity is the resolved width, e.g. firstIndex 1 and lastIndex 3 give room for two
		// points.
		final LineStringCoordinates destination = new LineStringCoordinates(lastIndex - firstIndex);
		destination.getUntypedList().addRange(source, firstIndex, lastIndex);
		return destination;
	}
	
	public List<PointCoordinates> toGeneric() {
		return new GenericList<PointCoordinates>(this);
	}
	
	/**
	 * Integer.MIN_VALUE is ListBase's sentinel for an EmptyList store.
	 */
	public static
	final LineStringCoordinates empty = new LineStringCoordinates(Integer.MIN_VALUE);
}
