/*
 * Typed list of XmlElement over the untyped storage of ListBase, where each method delegates to
 * getUntypedList and casts results back through Any_as_xml_XmlElement.cast. share and from wrap
 * another list, while slice and copy build new lists.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

import java.util.Iterator;
import java.util.List;

public class XmlElementList extends ListBase implements Iterable<XmlElement> {
	public static final XmlElementList empty = new XmlElementList(Integer.MIN_VALUE);

	/**
	 * Wraps the java.util list as a GenericList, converts it with toAnyList and hands the result
	 * to share.
	 */
	public static XmlElementList from(final List<XmlElement> list) {
		return XmlElementList.share(new GenericList<>(list).toAnyList());
	}

	public XmlElementList() {
		// The default initial capacity is 4.
		this(4);
	}

	public XmlElementList(final int initialCapacity) {
		super(initialCapacity);
	}

	public void add(final XmlElement item) {
		getUntypedList().add(item);
	}

	public void addAll(final XmlElementList source) {
		getUntypedList().addAll(source.getUntypedList());
	}

	public XmlElementList addThis(final XmlElement item) {
		add(item);
		return this;
	}

	/**
	 * Builds a new list over the whole range through slice(0).
	 */
	public XmlElementList copy() {
		return slice( 0);
	}

	public XmlElement first() {
		return Any_as_xml_XmlElement.cast(getUntypedList().first());
	}

	public XmlElement get(final int index) {
		return Any_as_xml_XmlElement.cast(getUntypedList().get(index));
	}

	public boolean includes(final XmlElement item) {
		return indexOf(item) != -1;
	}

	public int indexOf(final XmlElement item) {
		return indexOf(item, 0);
	}

	public int indexOf(final XmlElement item, final int from) {
		return getUntypedList().indexOf(item, from);
	}

	public void insertAll(final int index, final XmlElementList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}

	public void insertAt(final int index, final XmlElement item) {
		getUntypedList().insertAt(index, item);
	}

	@Override
	public Iterator<XmlElement> iterator() {
		// Wraps this list in a new GenericList on each call.
		return this.toGeneric().iterator();
	}

	public XmlElement last() {
		return Any_as_xml_XmlElement.cast(getUntypedList().last());
	}

	public int lastIndexOf(final XmlElement item) {
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(final XmlElement item, final int fromRight) {
		return getUntypedList().lastIndexOf(item, fromRight);
	}

	public void set(final int index, final XmlElement item) {
		getUntypedList().set(index, item);
	}

	/**
	 * Copies only the XmlElement values of source into a new list. containsInvalidType records
	 * whether any other value was skipped, and both source and that flag are passed to shareWith.
	 */
	public static XmlElementList share(final ListBase source) {
		final UntypedList fromList = source.getUntypedList();
		final int size = fromList.length();
		final XmlElementList result = new XmlElementList(size);
		boolean containsInvalidType = false;
		for (int i = 0; i < size; i++) {
			final Object value = fromList.get(i);
			if (value instanceof XmlElement ) {
				result.add( (XmlElement) value );
				}
			else {
				containsInvalidType = true;
			}
		}
		result.shareWith(source, containsInvalidType);
		return result;
	}

	public XmlElement single() {
		return Any_as_xml_XmlElement.cast(getUntypedList().single());
	}

	public XmlElementList slice(final int from) {
		return slice( from, Integer.MAX_VALUE);
	}

	/**
	 * The bounds are first normalized by startRange and endRange of the untyped list, and the
	 * result is sized to exactly toIndex - fromIndex before the range is copied.
	 */
	public XmlElementList slice(final int from, final int to) {
		final UntypedList source = getUntypedList();
		final int fromIndex = source.startRange(from);
		final int toIndex = source.endRange(to);
		final XmlElementList result = new XmlElementList(toIndex - fromIndex);
		result.getUntypedList().addRange(source, fromIndex, toIndex);
		return result;
	}

	public List<XmlElement> toGeneric() {
		return new GenericList<>(this);
	}
}
