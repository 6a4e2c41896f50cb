/*
 * Typed list of XmlAttribute values kept in the untyped storage of ListBase. Every method forwards
 * to getUntypedList(), and element reads pass through Any_as_xml_XmlAttribute.cast, so a stored
 * non-attribute fails with CastException. share and from build typed lists out of other lists,
 * while slice and copy fill a new list with a range of entries.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

/// A typed list of XML attributes.
public class XmlAttributeList extends ListBase implements Iterable<XmlAttribute> {
	public XmlAttributeList() {
		this(4/*ListGrow*/);
	}
	
	public XmlAttributeList(final int growStep) {
		super(growStep);
	}
	
	public void add(final XmlAttribute value) {
		getUntypedList().add(value);
	}
	
	public void addAll(final XmlAttributeList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	/**
	 * Returns this list so adds can be chained.
	 */
	public XmlAttributeList addThis(final XmlAttribute value) {
		add(value);
		return this;
	}
	
	public XmlAttributeList copy() {
		// Delegates to slice(0), whose end is Integer.MAX_VALUE, and returns a new list rather
		// than this one.
		return slice(0);
	}
	
	public XmlAttribute first() {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().first());
	}
	
	public static XmlAttributeList from(final java.util.List<XmlAttribute> genericList) {
		// Goes through share, so elements of genericList that are not XmlAttribute, such as null,
		// are left out.
		return XmlAttributeList.share(new GenericList<>(genericList).toAnyList());	
	}
	
	public XmlAttribute get(final int index) {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().get(index));
	}
	
	public boolean includes(final XmlAttribute value) {
		return indexOf(value) != -1;
	}
	
	public int indexOf(final XmlAttribute value) {
		return indexOf(value, 0);
	}
	
	public int indexOf(final XmlAttribute value, final int startIndex) {
		return getUntypedList().indexOf(value, startIndex);
	}
	
	public void insertAll(final int index, final XmlAttributeList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final XmlAttribute value) {
		getUntypedList().insertAt(index, value);
	}
	
	@Override
    public java.util.Iterator<XmlAttribute> iterator() {
		// A new GenericList wrapping this list is made on every call.
		return toGeneric().iterator();
	}
	
	public XmlAttribute last() {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(final XmlAttribute value) {
		return lastIndexOf(value, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(final XmlAttribute value, final int startIndex) {
		return getUntypedList().lastIndexOf(value, startIndex);
	}
	
	public void set(final int index, final XmlAttribute value) {
		getUntypedList().set(index, value);
	}
	
	/**
	 * Copies only the XmlAttribute entries into a list whose growStep is the source length, then
	 * passes the source and a skip flag to shareWith. Example: source [a1, "x", a2] gives [a1, a2]
	 * with converted true.
	 */
	public /*internal*/ static XmlAttributeList share(final ListBase list) {
        final UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        XmlAttributeList ret = new XmlAttributeList(length);
        boolean converted = false;
        for (int i = 0; i < length; i++) {
            Object entry = untypedList.get(i);
            if (entry instanceof XmlAttribute) {
                ret.add((XmlAttribute)entry);
            } else {
                converted = true;
            }
        }
        ret.shareWith(list, converted);
        return ret;
    }
    
	public XmlAttribute single() {
		return Any_as_xml_XmlAttribute.cast(getUntypedList().single());
	}
	
	public XmlAttributeList slice(final int start) {
	    return slice(start, Integer.MAX_VALUE);
	}
	
	public XmlAttributeList slice(final int start, final int end) {
	    final UntypedList list = getUntypedList();
	    final int from = list.startRange(start);
	    final int to = list.endRange(end);
	    // The growStep is set to the exact range length, to - from.
	    final XmlAttributeList ret = new XmlAttributeList(to - from);
	    ret.getUntypedList().addRange(list, from, to);
	    return ret;
	}
	
	public java.util.List<XmlAttribute> toGeneric() {
		return new GenericList<>(this);
	}
	
	public static final XmlAttributeList empty = new XmlAttributeList(Integer.MIN_VALUE);
}
