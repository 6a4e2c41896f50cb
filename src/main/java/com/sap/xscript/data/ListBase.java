/*
 * Base for the typed list wrappers: it owns one UntypedList and forwards length, removal, ordering
 * and clearing to it, and shareWith lets two wrappers point at the same storage. The constructor
 * chooses the store: an EmptyList for the Integer.MIN_VALUE sentinel, or otherwise a new
 * UntypedList set up with this list's comparer and equality.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.EmptyList;
import com.sap.xscript.core.Equality;
import com.sap.xscript.core.UntypedList;

public abstract
class ListBase extends DataValue {
	
	public
	void clear() {
		get_untyped().clear();
	}
	
	public
	Comparer getComparer() {
		return DataComparer.singleton;
	}
	
	public
	DataType getDataType() {
		return BasicType.LIST;
	}
	
	public
	Equality getEquality() {
		return DataEquality.singleton;
	}
	
	public
	UntypedList getUntypedList() {
		return get_untyped();
	}
	
	private
	
	UntypedList _untyped_;
	
	private
	
	UntypedList get_untyped() {
		// Reads go through CheckProperty.isDefined with the property name and the current field
		// value.
		return (UntypedList)CheckProperty.isDefined(this, "ListBase._untyped", _untyped_);
	}
	
	public
	boolean isEmpty() {
		return get_untyped().length() == 0;
	}
	
	public
	int length() {
		return get_untyped().length();
	}
	
	public
	void removeAt(final int index) {
		get_untyped().removeAt(index);
	}
	
	public
	void removeFirst() {
		get_untyped().removeFirst();
	}
	
	public
	void removeLast() {
		get_untyped().removeLast();
	}
	
	public
	void removeRange(final int start, final int end) {
		get_untyped().removeRange(start, end);
	}
	
	public
	void reverse() {
		getUntypedList().reverse();
	}
	
	private
	void set_untyped(final UntypedList value) {
		_untyped_ = value;
	}
	
	public
	void shareWith(final ListBase other, final boolean replace) {
		// After either branch both wrappers hold the same UntypedList, so a change made through
		// one shows in the other; replace decides whose storage survives.
		if (replace)
			other.set_untyped(get_untyped());
		else
			set_untyped(other.get_untyped());
	}
	
	public
	void sort() {
		getUntypedList().sort();
	}
	
	public
	void sortWith(final Comparer comparer) {
		get_untyped().sortWith(comparer);
	}
	
	public ListBase(final int capacity) {
		if (capacity == Integer.MIN_VALUE) {
			set_untyped(new EmptyList());
		} else {
			final UntypedList list = new UntypedList(capacity);
			// getComparer and getEquality are called from the constructor, so an override runs
			// before the subclass's own fields are set.
			list.use(getComparer(), getEquality());
			set_untyped(list);
		}
	}
	
	public @Override
	String toString() {
		return get_untyped().toString();
	}
}
