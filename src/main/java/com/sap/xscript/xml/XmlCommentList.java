/*
 * Typed list of XmlComment values kept in the untyped storage of ListBase. Each method forwards to
 * getUntypedList(), and element reads go through Any_as_xml_XmlComment.cast, so a stored object of
 * another type fails with CastException. share and from build typed lists out of other lists,
 * while slice and copy fill a new list with a range of entries.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.UntypedList;
import com.sap.xscript.data.ListBase;

/// A typed list of XML comments.
public class XmlCommentList extends ListBase implements Iterable<XmlComment> {
	public XmlCommentList() {
		this(4/*ListGrow*/);
	}
	
	public XmlCommentList(final int growStep) {
		super(growStep);
	}
	
	public void add(final XmlComment value) {
		getUntypedList().add(value);
	}
	
	public void addAll(final XmlCommentList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	/**
	 * Returns this list so calls can be chained.
	 */
	public XmlCommentList addThis(final XmlComment value) {
		add(value);
		return this;
	}
	
	/**
	 * Uses slice(0) with its Integer.MAX_VALUE end and gives back a new list, not this one.
	 */
	public XmlCommentList copy() {
		return slice(0);
	}
	
	public XmlComment first() {
		return Any_as_xml_XmlComment.cast(getUntypedList().first());
	}
	
	public static XmlCommentList from(final java.util.List<XmlComment> genericList) {
		// Routed through share, so null or non-comment elements of genericList do not reach the
		// result.
		return XmlCommentList.share(new GenericList<>(genericList).toAnyList());	
	}
	
	public XmlComment get(final int index) {
		return Any_as_xml_XmlComment.cast(getUntypedList().get(index));
	}
	
	public boolean includes(final XmlComment value) {
		return indexOf(value) != -1;
	}
	
	public int indexOf(final XmlComment value) {
		return indexOf(value, 0);
	}
	
	public int indexOf(final XmlComment value, final int startIndex) {
		return getUntypedList().indexOf(value, startIndex);
	}
	
	public void insertAll(final int index, final XmlCommentList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(final int index, final XmlComment value) {
		getUntypedList().insertAt(index, value);
	}
	
	@Override
    public java.util.Iterator<XmlComment> iterator() {
		// Each call creates a new GenericList around this list.
		return toGeneric().iterator();
	}
	
	public XmlComment last() {
		return Any_as_xml_XmlComment.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(final XmlComment value) {
		// Integer.MAX_VALUE as start index, the same upper value slice uses for its end.
		return lastIndexOf(value, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(final XmlComment value, final int startIndex) {
		return getUntypedList().lastIndexOf(value, startIndex);
	}
	
	public void set(final int index, final XmlComment value) {
		getUntypedList().set(index, value);
	}
	
	/**
	 * Keeps only XmlComment entries, sizes the new list to the source length, and tells shareWith
	 * whether anything was skipped. Example: source [c1, 7, c2] gives [c1, c2] with converted
	 * true.
	 */
	public /*internal*/ static XmlCommentList share(final ListBase list) {
        final UntypedList untypedList = list.getUntypedList();
        final int length = untypedList.length();
        XmlCommentList ret = new XmlCommentList(length);
        boolean converted = false;
        for (int i = 0; i < length; i++) {
            Object entry = untypedList.get(i);
            if (entry instanceof XmlComment) {
                ret.add((XmlComment)entry);
            } else {
                converted = true;
            }
        }
        ret.shareWith(list, converted);
        return ret;
    }
    
	public XmlComment single() {
		return Any_as_xml_XmlComment.cast(getUntypedList().single());
	}
	
	public XmlCommentList slice(final int start) {
	    return slice(start, Integer.MAX_VALUE);
	}
	
	public XmlCommentList slice(final int start, final int end) {
	    final UntypedList list = getUntypedList();
	    final int from = list.startRange(start);
	    final int to = list.endRange(end);
	    // The growStep equals the range length, to - from.
	    final XmlCommentList ret = new XmlCommentList(to - from);
	    ret.getUntypedList().addRange(list, from, to);
	    return ret;
	}
	
	public java.util.List<XmlComment> toGeneric() {
		return new GenericList<>(this);
	}
	
	public static final XmlCommentList empty = new XmlCommentList(Integer.MIN_VALUE);
}
