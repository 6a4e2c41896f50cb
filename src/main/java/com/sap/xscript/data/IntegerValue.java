/*
 * Wraps a BigInteger as a DataValue whose value is set only at creation. Comparison and equality
 * go through IntegerOperator on the numbers, and hashCode hashes the SchemaFormat text, so equal
 * numbers hash alike. unwrap() is the single checked cast, used by equals, getInteger and
 * toNullable.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.IntegerFunction;
import com.sap.xscript.core.IntegerOperator;
import com.sap.xscript.core.NullableInteger;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

import java.math.BigInteger;

public
class IntegerValue extends DataValue {
	
	public static
	int compare(final IntegerValue left, final IntegerValue right) {
		final BigInteger leftValue = left.getValue();
		final BigInteger rightValue = right.getValue();
	
		// Uses equality and lessThan rather than a difference, giving exactly -1, 0 or 1, e.g. 5
		// against 9 yields -1.
		return IntegerOperator.equal(leftValue, rightValue) ? 0 : IntegerOperator.lessThan(leftValue, rightValue) ? -1 : 1;
	}
	
	public static
	boolean equal(final IntegerValue left, final IntegerValue right) {
		// Null-safe: two nulls are equal, and one null against a value is not.
		if (left == null || right == null)
			return (left == null) == (right == null);
		else
			return IntegerOperator.equal(left.getValue(), right.getValue());
	}
	
	public
	boolean equals(final Object value) {
		return value instanceof IntegerValue &&
				IntegerOperator.equal(unwrap(value), getValue());
	}
	
	public
	DataType getDataType() {
		return BasicType.INTEGER;
	}
	
	public static
	
	BigInteger getInteger(final Object value) {
		return unwrap(value);
	}
	
	private
	
	BigInteger value_ = new BigInteger("0");
	
	public
	BigInteger getValue() { return value_; }
	
	public
	int hashCode() {
		return PearsonHashing.hashString(toString());
	}
	
	public static
	
	IntegerValue of(final BigInteger value) {
		return _new(value);
	}
	
	public static
	
	IntegerValue ofNullable(final BigInteger value) {
		// Null in gives null out; otherwise NullableInteger.getValue supplies the number to wrap.
		return value == null ? null :
				_new(NullableInteger.getValue(value));
	}
	
	public static
	
	BigInteger toNullable(final Object value) {
		return value == null ? null :
				NullableInteger.withValue(unwrap(value));
	}
	
	public
	String toString() {
		return SchemaFormat.formatInteger(getValue());
	}
	
	public static
	
	BigInteger unwrap(final Object value) {
		// Null fails the instanceof test too, so unwrap(null) throws CastException naming integer.
		if (!(value instanceof IntegerValue))
			throw CastException.cannotCast(value, "integer");
	
		return ((IntegerValue)value).getValue();
	}
	
	private IntegerValue() {
	}
	
	private static
	IntegerValue _new(final BigInteger newValue) {
		IntegerValue value = new IntegerValue();
		value.value_ = newValue;
		
		return value;
	}
	
	public @Override
	int getTypeCode() { return 9; }
	
	/**
	 * A shared zero instance, built through IntegerFunction.fromInt(0).
	 */
	public static
	final IntegerValue zero = IntegerValue.of(IntegerFunction.fromInt(0));
}
