/*
 * Wraps an int as a DataValue whose value is set only at creation. of() allocates a new instance
 * on each call. Equality and ordering go by the int, and hashCode hashes the formatted text, so
 * equal values hash alike.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

public
class IntValue extends DataValue {
	
	public static
	int compare(final IntValue left, final IntValue right) {
		final int leftValue = left.getValue();
		final int rightValue = right.getValue();
	
		// Compares without subtraction, so compare(MIN_VALUE, 1) gives -1 where MIN_VALUE - 1
		// would overflow to a positive result.
		return leftValue == rightValue ? 0 : leftValue < rightValue ? -1 : 1;
	}
	
	public static
	boolean equal(final IntValue left, final IntValue right) {
		// Two nulls count as equal; one null against a value is unequal.
		if (left == null || right == null)
			return (left == null) == (right == null);
		else
			return left.getValue() == right.getValue();
	}
	
	public
	boolean equals(final Object value) {
		return value instanceof IntValue &&
				unwrap(value) == getValue();
	}
	
	public
	DataType getDataType() {
		return BasicType.INT;
	}
	
	public static
	
	int getInt(final Object value) {
		return unwrap(value);
	}
	
	private
	
	int value_ = 0;
	
	public
	int getValue() { return value_; }
	
	public
	int hashCode() {
		return PearsonHashing.hashString(toString());
	}
	
	public static
	
	IntValue of(final int value) {
		return _new(value);
	}
	
	public static
	
	IntValue ofNullable(final Integer value) {
		// A null Integer maps to a null IntValue rather than to zero.
		return value == null ? null :
				_new(NullableInt.getValue(value));
	}
	
	public static
	
	Integer toNullable(final Object value) {
		return value == null ? null :
				NullableInt.withValue(unwrap(value));
	}
	
	public
	String toString() {
		return SchemaFormat.formatInt(getValue());
	}
	
	public static
	
	int unwrap(final Object value) {
		// Also rejects null, since instanceof is false for null.
		if (!(value instanceof IntValue))
			throw CastException.cannotCast(value, "int");
	
		return ((IntValue)value).getValue();
	}
	
	private IntValue() {
	}
	
	private static
	IntValue _new(final int newValue) {
		IntValue value = new IntValue();
		value.value_ = newValue;
		
		return value;
	}
	
	public @Override
	int getTypeCode() { return 7; }
	
	public static
	final IntValue zero = IntValue.of(0);
}
