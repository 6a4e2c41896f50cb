/*
 * Holds an ordered list of query tokens on top of ListBase's untyped storage, and casts each
 * element back to QueryToken whenever one is read. Most methods pass straight through to the
 * untyped list. The after method looks past a separator at paren depth zero, slice and copy build
 * new lists, and share and from turn other lists into typed ones.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class QueryTokenList extends ListBase implements Iterable<QueryToken> {
	
	/**
	 * This one shared instance is what after returns when nothing matches, so anything added to
	 * that result is seen by every holder of empty.
	 */
	public static final QueryTokenList empty = new QueryTokenList(Integer.MIN_VALUE);
	
	public QueryTokenList() {
		this(4);
	}
	
	public QueryTokenList(int capacity) {
		super(capacity);
	}
	
	public void add(QueryToken item) {
		getUntypedList().add(item);
	}
	
	public void addAll(QueryTokenList list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public QueryTokenList addThis(QueryToken item) {
		add(item);
		return this;
	}
	
	/**
	 * Scans left to right, raising depth on a '(' token and lowering it on ')'. It matches only a
	 * token of the given type and text at depth zero, and a paren token itself is never matched.
	 * For ( c , d ) , e with text "," the comma at index 2 is at depth one and is skipped, the
	 * comma at index 5 matches, and slice(6) yields [e].
	 */
	public QueryTokenList after(int type, String text) {
		int length = length();
		int depth = 0;
		for (int index = 0; index < length; ++index) {
			QueryToken token = get(index);
			if (token.hasSymbol('(')) ++depth;
			else if (token.hasSymbol(')')) --depth;
			else if ((depth == 0) && (token.getType() == type) && StringOperator.equal(token.getText(), text)) {
				// Steps past the matched token so that the result starts just after it.
				++index;
				return slice(index);
			}
		}
		return empty;
	}
	
	public QueryTokenList copy() {
		return slice(0);
	}
	
	public QueryToken first() {
		return Any_as_data_QueryToken.cast(getUntypedList().first());
	}
	
	public static QueryTokenList from(List<QueryToken> list) {
		return share(new GenericList<QueryToken>(list).toAnyList());
	}
	
	public QueryToken get(int index) {
		return Any_as_data_QueryToken.cast(getUntypedList().get(index));
	}
	
	public boolean includes(QueryToken item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(QueryToken item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(QueryToken item, int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(int index, QueryTokenList list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(int index, QueryToken item) {
		getUntypedList().insertAt(index, item);
	}
	
	public Iterator<QueryToken> iterator() {
		return toGeneric().iterator();
	}
	
	public String join() {
		return join("");
	}
	
	/**
	 * The separator goes only between tokens and each token contributes its toString, so a, b, c
	 * joined with ", " gives "a, b, c".
	 */
	public String join(String separator) {
		CharBuffer buffer = new CharBuffer();
		int length = length();
		boolean first = true;
		for (int index = 0; index < length; ++index) {
			QueryToken token = get(index);
			if (first) {
				first = false;
			} else {
				buffer.append(separator);
			}
			buffer.append(token.toString());
		}
		return buffer.toString();
	}
	
	public QueryToken last() {
		return Any_as_data_QueryToken.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(QueryToken item) {
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(QueryToken item, int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	public void set(int index, QueryToken item) {
		getUntypedList().set(index, item);
	}
	
	public QueryToken single() {
		return Any_as_data_QueryToken.cast(getUntypedList().single());
	}
	
	public QueryTokenList slice(int start) {
		return slice(start, Integer.MAX_VALUE);
	}
	
	public QueryTokenList slice(int start, int end) {
		UntypedList untypedList = getUntypedList();
		start = untypedList.startRange(start);
		end = untypedList.endRange(end);
		// Capacity is the width of the normalized range, and the slice is a new QueryTokenList, so
		// adding to or removing from it leaves this list's length and order unchanged.
		QueryTokenList list = new QueryTokenList(end - start);
		list.getUntypedList().addRange(untypedList, start, end);
		return list;
	}
	
	public List<QueryToken> toGeneric() {
		return new GenericList<QueryToken>(this);
	}
	
	/**
	 * Keeps, in order, only the items that are QueryToken instances. Any other item, including
	 * null, is dropped and sets the flag that goes to shareWith along with the source list.
	 */
	public static QueryTokenList share(ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		QueryTokenList typedList = new QueryTokenList(length);
		boolean share = false;
		for (int index = 0; index < length; index++) {
			Object item = untypedList.get(index);
			if (item instanceof QueryToken) {
				typedList.add((QueryToken) item);
			} else {
				share = true;
			}
		}
		typedList.shareWith(list, share);
		return typedList;
	}
}
