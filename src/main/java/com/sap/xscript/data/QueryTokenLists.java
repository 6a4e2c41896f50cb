/*
 * Holds an ordered list of token lists as a typed wrapper over ListBase storage, reading elements
 * back through a cast the same way QueryTokenList does. Its split method is the main producer: it
 * cuts one token list into segments at top-level separators. The share and from methods build
 * typed lists from other lists by keeping only the matching items.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.GenericList;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class QueryTokenLists extends ListBase implements Iterable<QueryTokenList> {
	
	/**
	 * A single shared instance, so anything added to it is visible through every reference to
	 * empty.
	 */
	public static final QueryTokenLists empty = new QueryTokenLists(Integer.MIN_VALUE);
	
	public QueryTokenLists() {
		this(4);
	}
	
	public QueryTokenLists(int capacity) {
		super(capacity);
	}
	
	public void add(QueryTokenList item) {
		getUntypedList().add(item);
	}
	
	public void addAll(QueryTokenLists list) {
		getUntypedList().addAll(list.getUntypedList());
	}
	
	public QueryTokenLists addThis(QueryTokenList item) {
		add(item);
		return this;
	}
	
	public QueryTokenLists copy() {
		return slice(0);
	}
	
	public QueryTokenList first() {
		return Any_as_data_QueryTokenList.cast(getUntypedList().first());
	}
	
	public static QueryTokenLists from(List<QueryTokenList> list) {
		return share(new GenericList<QueryTokenList>(list).toAnyList());
	}
	
	public QueryTokenList get(int index) {
		return Any_as_data_QueryTokenList.cast(getUntypedList().get(index));
	}
	
	public boolean includes(QueryTokenList item) {
		return indexOf(item) != -1;
	}
	
	public int indexOf(QueryTokenList item) {
		return indexOf(item, 0);
	}
	
	public int indexOf(QueryTokenList item, int start) {
		return getUntypedList().indexOf(item, start);
	}
	
	public void insertAll(int index, QueryTokenLists list) {
		getUntypedList().insertAll(index, list.getUntypedList());
	}
	
	public void insertAt(int index, QueryTokenList item) {
		getUntypedList().insertAt(index, item);
	}
	
	public Iterator<QueryTokenList> iterator() {
		return toGeneric().iterator();
	}
	
	public QueryTokenList last() {
		return Any_as_data_QueryTokenList.cast(getUntypedList().last());
	}
	
	public int lastIndexOf(QueryTokenList item) {
		return lastIndexOf(item, Integer.MAX_VALUE);
	}
	
	public int lastIndexOf(QueryTokenList item, int start) {
		return getUntypedList().lastIndexOf(item, start);
	}
	
	public void set(int index, QueryTokenList item) {
		getUntypedList().set(index, item);
	}
	
	public QueryTokenList single() {
		return Any_as_data_QueryTokenList.cast(getUntypedList().single());
	}
	
	public QueryTokenLists slice(int start) {
		return slice(start, Integer.MAX_VALUE);
	}
	
	public QueryTokenLists slice(int start, int end) {
		UntypedList untypedList = getUntypedList();
		start = untypedList.startRange(start);
		end = untypedList.endRange(end);
		QueryTokenLists list = new QueryTokenLists(end - start);
		list.getUntypedList().addRange(untypedList, start, end);
		return list;
	}
	
	/**
	 * Always starts with one segment, so an empty input gives one empty list and a leading
	 * separator gives an empty first segment. Depth changes before the match check, and paren
	 * tokens stay in the segment where they appear. For a , ( b , c ) , d split on "," the inner
	 * comma is at depth one and is kept, giving [a], [( b , c )], [d].
	 */
	public static QueryTokenLists split(QueryTokenList tokens, int type, String text) {
		QueryTokenLists lists = new QueryTokenLists();
		QueryTokenList list = new QueryTokenList();
		lists.add(list);
		int length = tokens.length();
		int depth = 0;
		for (int index = 0; index < length; ++index) {
			QueryToken token = tokens.get(index);
			if (token.hasSymbol('(')) {
				++depth;
			} else if (token.hasSymbol(')')) {
				--depth;
			}
			// Only a separator at depth zero starts a new segment, and that separator is itself
			// dropped. An unmatched ')' drives depth below zero, and after that no separator
			// matches until depth returns to zero.
			if ((depth == 0) && (token.getType() == type) && StringOperator.equal(token.getText(), text)) {
				list = new QueryTokenList();
				lists.add(list);
			} else {
				list.add(token);
			}
		}
		return lists;
	}
	
	public List<QueryTokenList> toGeneric() {
		return new GenericList<QueryTokenList>(this);
	}
	
	/**
	 * Copies the QueryTokenList items in order into a list sized to the source length. Any other
	 * item, null included, is left out and marks the flag handed to shareWith.
	 */
	public static QueryTokenLists share(ListBase list) {
		UntypedList untypedList = list.getUntypedList();
		int length = untypedList.length();
		QueryTokenLists typedList = new QueryTokenLists(length);
		boolean share = false;
		for (int index = 0; index < length; index++) {
			Object item = untypedList.get(index);
			if (item instanceof QueryTokenList) {
				typedList.add((QueryTokenList) item);
			} else {
				share = true;
			}
		}
		typedList.shareWith(list, share);
		return typedList;
	}
}
