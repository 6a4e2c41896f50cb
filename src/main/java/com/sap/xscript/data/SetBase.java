package com.sap.xscript.data;

import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.EmptySet;
import com.sap.xscript.core.UntypedSet;

/**
 * Base class for typed sets, backed by an untyped set.
 */
public abstract class SetBase {
	public SetBase(final int capacity) {
		// Integer.MIN_VALUE selects the shared EmptySet instead of a new set; any other value is
		// taken as the initial capacity.
		setUntyped(capacity == Integer.MIN_VALUE ? Any_as_core_UntypedSet.cast(new EmptySet()) : new UntypedSet(capacity));
	}
	
	/**
	 * Remove all items
	 */
	public void clear() {
		getUntyped().clear();
	}
	
	/**
	 * Get the underlying untyped set
	 */
	public UntypedSet getUntypedSet() {
		return getUntyped();
	}
	
	/**
	 * Get the underlying untyped set
	 */
	private UntypedSet getUntyped() {
		// Fails when no backing set is defined, rather than returning null.
		return (UntypedSet)CheckProperty.isDefined(this,"SetBase._untyped",untyped);
	}
	
	/**
	 * Set the untyped set
	 */
	private void setUntyped(final UntypedSet value) {
		untyped = value;
	}
	
	/**
	 * Get the number of items in the set
	 */
	public int size() {
		return getUntyped().size();
	}
	
	@Override
	public String toString() {
		return getUntyped().toString();
	}
	
	private UntypedSet untyped;
}
