package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.UsageException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A value that represents a query expression.
 *
 * Provides query methods on any query value expression.
 */
public class QueryValue extends DataValue {

	/**
	 * Test the contains criterion
	 */
	public QueryFilter contains(final String text) {
		// Literal overloads only box the argument into the matching value type and delegate to the
		// DataValue overload, so all query building happens in one place.
		return contains(StringValue.of(text));
	}

	/**
	 * Test the endsWith criterion
	 */
	public QueryFilter endsWith(final String suffix) {
		// Boxed with StringValue.of so the suffix reaches the query as a string literal rather
		// than a path.
		return endsWith(StringValue.of(suffix));
	}

	/**
	 * Test the startsWith criterion
	 */
	public QueryFilter startsWith(final String prefix) {
		return startsWith(StringValue.of(prefix));
	}

	/**
	 * Search a text section within the specified string
	 */
	public QueryValue indexOf(final String text) {
		return indexOf(StringValue.of(text));
	}

	/**
	 * Get the characters at the specified start position until the end of the string
	 */
	public QueryValue substring(final int start) {
		// The int start is boxed as an IntValue; the one-argument form passes no length, so the
		// function reads to the end of the string.
		return substring(IntValue.of(start));
	}

	/**
	 * Get the characters at the specified start position with the specified length
	 */
	public QueryValue substring(final int start, final int length) {
		// Both positions are boxed as IntValue; a length here always selects the three-argument
		// substring function.
		return substring(IntValue.of(start), IntValue.of(length));
	}

	/**
	 * Concatenate string literals
	 */
	public QueryValue concat(final String text) {
		return concat(StringValue.of(text));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final boolean value) {
		// Each equal overload picks the value type matching the Java argument, so the literal
		// keeps its exact type in the query: a long stays a LongValue, a BigInteger becomes an
		// IntegerValue and a BigDecimal a DecimalValue.
		return equal(BooleanValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final int value) {
		return equal(IntValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final long value) {
		return equal(LongValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final BigInteger value) {
		return equal(IntegerValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final BigDecimal value) {
		return equal(DecimalValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final float value) {
		return equal(FloatValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final double value) {
		return equal(DoubleValue.of(value));
	}

	/**
	 * Test the equal criterion
	 */
	public QueryFilter equal(final String value) {
		return equal(StringValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final boolean value) {
		// The notEqual overloads box their argument the same way as the equal overloads.
		return notEqual(BooleanValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final int value) {
		return notEqual(IntValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final long value) {
		return notEqual(LongValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final BigInteger value) {
		return notEqual(IntegerValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final BigDecimal value) {
		return notEqual(DecimalValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final float value) {
		return notEqual(FloatValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final double value) {
		return notEqual(DoubleValue.of(value));
	}

	/**
	 * Test the notEqual criterion
	 */
	public QueryFilter notEqual(final String value) {
		return notEqual(StringValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final boolean value) {
		// Booleans and strings are accepted for ordering comparisons as well as numbers; whether
		// the comparison is meaningful is left to the query operator.
		return lessThan(BooleanValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final int value) {
		return lessThan(IntValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final long value) {
		return lessThan(LongValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final BigInteger value) {
		return lessThan(IntegerValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final BigDecimal value) {
		return lessThan(DecimalValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final float value) {
		return lessThan(FloatValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final double value) {
		return lessThan(DoubleValue.of(value));
	}

	/**
	 * Test the lessThan criterion
	 */
	public QueryFilter lessThan(final String value) {
		return lessThan(StringValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final boolean value) {
		return lessEqual(BooleanValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final int value) {
		return lessEqual(IntValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final long value) {
		return lessEqual(LongValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final BigInteger value) {
		return lessEqual(IntegerValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final BigDecimal value) {
		return lessEqual(DecimalValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final float value) {
		return lessEqual(FloatValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final double value) {
		return lessEqual(DoubleValue.of(value));
	}

	/**
	 * Test the lessEqual criterion
	 */
	public QueryFilter lessEqual(final String value) {
		return lessEqual(StringValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final boolean value) {
		return greaterThan(BooleanValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final int value) {
		return greaterThan(IntValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final long value) {
		return greaterThan(LongValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final BigInteger value) {
		return greaterThan(IntegerValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final BigDecimal value) {
		return greaterThan(DecimalValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final float value) {
		return greaterThan(FloatValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final double value) {
		return greaterThan(DoubleValue.of(value));
	}

	/**
	 * Test the greaterThan criterion
	 */
	public QueryFilter greaterThan(final String value) {
		return greaterThan(StringValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final boolean value) {
		return greaterEqual(BooleanValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final int value) {
		return greaterEqual(IntValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final long value) {
		return greaterEqual(LongValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final BigInteger value) {
		return greaterEqual(IntegerValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final BigDecimal value) {
		return greaterEqual(DecimalValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final float value) {
		return greaterEqual(FloatValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final double value) {
		return greaterEqual(DoubleValue.of(value));
	}

	/**
	 * Test the greaterEqual criterion
	 */
	public QueryFilter greaterEqual(final String value) {
		return greaterEqual(StringValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final int value) {
		// Arithmetic overloads take only numeric types; there is no boolean or string form, so
		// string joining goes through concat instead.
		return add(IntValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final long value) {
		return add(LongValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final BigInteger value) {
		return add(IntegerValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final BigDecimal value) {
		return add(DecimalValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final float value) {
		return add(FloatValue.of(value));
	}

	/**
	 * Add numeric literals
	 */
	public QueryValue add(final double value) {
		return add(DoubleValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final int value) {
		return subtract(IntValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final long value) {
		return subtract(LongValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final BigInteger value) {
		return subtract(IntegerValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final BigDecimal value) {
		return subtract(DecimalValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final float value) {
		return subtract(FloatValue.of(value));
	}

	/**
	 * Subtract numeric literals
	 */
	public QueryValue subtract(final double value) {
		return subtract(DoubleValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final int value) {
		return multiply(IntValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final long value) {
		return multiply(LongValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final BigInteger value) {
		return multiply(IntegerValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final BigDecimal value) {
		return multiply(DecimalValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final float value) {
		return multiply(FloatValue.of(value));
	}

	/**
	 * Multiply numeric literals
	 */
	public QueryValue multiply(final double value) {
		return multiply(DoubleValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final int value) {
		// A zero divisor is passed through as a literal unchanged; nothing here checks for it.
		return divide(IntValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final long value) {
		return divide(LongValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final BigInteger value) {
		return divide(IntegerValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final BigDecimal value) {
		return divide(DecimalValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final float value) {
		return divide(FloatValue.of(value));
	}

	/**
	 * Divide numeric literals
	 */
	public QueryValue divide(final double value) {
		return divide(DoubleValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final int value) {
		return modulo(IntValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final long value) {
		return modulo(LongValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final BigInteger value) {
		return modulo(IntegerValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final BigDecimal value) {
		return modulo(DecimalValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final float value) {
		return modulo(FloatValue.of(value));
	}

	/**
	 * Modulo of numeric literals
	 */
	public QueryValue modulo(final double value) {
		return modulo(DoubleValue.of(value));
	}

	/**
	 * Add the argument to this expression
	 */
	public QueryValue add(final DataValue value) {
		// Operators build a new expression with this value as the left operand and never change
		// this instance.
		return QueryOperator.add(this, value);
	}

	/**
	 * Query if all elements match the predicate
	 */
	public QueryFilter all(final DataPath lambda, final QueryFilter match) {
		// The lambda path names the range variable that the match filter refers to for each
		// element of this collection.
		return QueryOperator.all(this, lambda, match);
	}
	
	/**
	 * Query if any element matches the predicate
	 */
	public QueryFilter any(final DataPath lambda, final QueryFilter match) {
		return QueryOperator.any(this, lambda, match);
	}
	
	/**
	 * Convert this expression to the specified type
	 */
	public QueryValue asType(final DataType type) {
		// The target type comes first in the call, the reverse of the operand order used by most
		// other functions here.
		return QueryFunction.asType(type, this);
	}
	
	/**
	 * Round up to the smallest integer not less than the argument
	 */
	public QueryValue ceiling() {
		return QueryFunction.ceiling(this);
	}
	
	/**
	 * Concatenate strings
	 */
	public QueryValue concat(final DataValue text) {
		return QueryFunction.concat(this, text);
	}
	
	/**
	 * Check if the text contains the specified string
	 */
	public QueryFilter contains(final DataValue text) {
		return QueryFunction.contains(this, text);
	}
	
	/**
	 * Get the [date](#Date) of the date literal
	 */
	public QueryValue date() {
		return QueryFunction.date(this);
	}
	
	/**
	 * Get the day (1..31) from the date/time argument
	 */
	public QueryValue day() {
		return QueryFunction.day(this);
	}
	
	/**
	 * Divide the previous expression by the argument
	 */
	public QueryValue divide(final DataValue value) {
		return QueryOperator.divide(this, value);
	}

	/**
	 * Check if the text ends with the end string
	 */
	public QueryFilter endsWith(final DataValue suffix) {
		return QueryFunction.endsWith(this, suffix);
	}
	
	/**
	 * Test if equal holds for the argument
	 */
	public QueryFilter equal(final DataValue value) {
		return QueryOperator.equal(this, value);
	}

	/**
	 * Round down to the largest integer not greater than the argument
	 */
	public QueryValue floor() {
		return QueryFunction.floor(this);
	}
	
	/**
	 * Get the fractional seconds value of the date/time argument
	 */
	public QueryValue fractionalSeconds() {
		return QueryFunction.fractionalSeconds(this);
	}
	
	/**
	 * Find the distance between two points
	 */
	public QueryValue geoDistance(final DataValue value) {
		return QueryFunction.geoDistance(this, value);
	}

	/**
	 * Determine if two geometries share any point in space.
	 */
	public QueryFilter geoIntersectse(final DataValue value) {
		return QueryFunction.geoIntersects(this, value);
	}
	
	/**
	 * Get the length of a line string
	 */
	public QueryValue geoLength() {
		return QueryFunction.geoLength(this);
	}
	
	/**
	 * Get the data type of the value
	 */
	@Override
	public DataType getDataType() {
		// The type is taken from the wrapped value, so calling this before a value is set fails in
		// the defined-property check.
		return getValue().getDataType();
	}

	/**
	 * Get the underlying value
	 */
	private DataValue getValue() {
		// The check fails when the value has never been set, rather than returning null.
		return (DataValue)CheckProperty.isDefined(this,"QueryValue._value",value);
	}

	/**
	 * Test if greaterThanOrEqual holds for the argument
	 */
	public QueryFilter greaterEqual(final DataValue value) {
		return QueryOperator.greaterEqual(this, value);
	}

	/**
	 * Test if greaterThan holds for the argument
	 */
	public QueryFilter greaterThan(final DataValue value) {
		return QueryOperator.greaterThan(this, value);
	}
	
	/**
	 * Test if all specified bits are set.
	 */
	public QueryFilter has(final int flag) {
		// This local is never read.
		EnumType undefined = EnumType.undefined;
		EnumType enumType;
		// Only properties and paths can carry an enum type; any other expression is rejected below
		// with a usage error.
		if (this instanceof PropertyInfo) {
			enumType = ((PropertyInfo)this).getEnumType();
		} else if (this instanceof DataPath) {
			DataPath path = (DataPath)this;
			PropertyInfo definedProperty = path.getDefinedProperty();
			// A path that does not resolve to a defined property has no enum type, so the has
			// operator cannot be formed.
			if (definedProperty == null) {
				throw UsageException.withMessage(CharBuffer.join2(CharBuffer.join2("Path '", ObjectFunction.toString(path)), "' does not have an enum type for use with the 'has' operator."));
			}
			enumType = definedProperty.getEnumType();
		} else {
			throw UsageException.withMessage(CharBuffer.join2(CharBuffer.join2("Value '", ObjectFunction.toString(this)), "' does not have an enum type for use with the 'has' operator."));
		}
		// The flag is turned into an enum literal of the resolved type, so all bits given must be
		// set for the filter to match.
		return QueryOperator.has(this, enumType.withInt(flag));
	}
	
	/**
	 * Get the hours value of the date/time argument
	 */
	public QueryValue hour() {
		return QueryFunction.hour(this);
	}
	
	/**
	 * Search a text section within the specified string
	 */
	public QueryValue indexOf(final DataValue text) {
		return QueryFunction.indexOf(this, text);
	}
	
	/**
	 * Test if the operand is null
	 */
	public QueryFilter isNull() {
		// A null right operand encodes a comparison with null, which gives the null test.
		return QueryOperator.equal(this, null);
	}
	
	/**
	 * Check if the argument has the type specified
	 */
	public QueryFilter isType(final DataType type) {
		return QueryFunction.isType(type, this);
	}
	
	/**
	 * Get the length of a string
	 */
	public QueryValue length() {
		return QueryFunction.length(this);
	}

	/**
	 * Test if lessThanOrEqual holds for the argument
	 */
	public QueryFilter lessEqual(final DataValue value) {
		return QueryOperator.lessEqual(this, value);
	}

	/**
	 * Test if lessThan holds for the argument
	 */
	public QueryFilter lessThan(final DataValue value) {
		return QueryOperator.lessThan(this, value);
	}

	/**
	 * Get the minutes value of the date/time argument
	 */
	public QueryValue minute() {
		return QueryFunction.minute(this);
	}
		
	/**
	 * Divide the previous expression by the argument and return the remainder
	 */
	public QueryValue modulo(final DataValue value) {
		return QueryOperator.modulo(this, value);
	}

	/**
	 * Get the month (1..12) from the date/time argument
	 */
	public QueryValue month() {
		return QueryFunction.month(this);
	}
	
	/**
	 * Multiply the previous expression by the argument
	 */
	public QueryValue multiply(final DataValue value) {
		return QueryOperator.multiply(this, value);
	}

	/**
	 * Negate the argument
	 */
	public QueryValue negate() {
		return QueryOperator.negate(this);
	}
	
	/**
	 * Test if notEqual holds for the next expression
	 */
	public QueryFilter notEqual(final DataValue value) {
		return QueryOperator.notEqual(this, value);
	}

	/**
	 * Test if the operand is not null
	 */
	public QueryFilter notNull() {
		// The not-null test is notEqual against a null right operand, the mirror of isNull.
		return QueryOperator.notEqual(this, null);
	}
	
	/**
	 * Round to integer value
	 */
	public QueryValue round() {
		return QueryFunction.round(this);
	}
	
	/**
	 * Get the seconds value of the date/time argument
	 */
	public QueryValue second() {
		return QueryFunction.second(this);
	}

	/**
	 * Set the underlying value
	 */
	private void setValue(final DataValue value) {
		this.value = value;
	}
	
	/**
	 * Check if the text starts with the start string
	 */
	public QueryFilter startsWith(final DataValue prefix) {
		return QueryFunction.startsWith(this, prefix);
	}

	/**
	 * Get the characters at the specified start position until the end of the string
	 */
	public QueryValue substring(final DataValue start) {
		// Passing a null length selects the two-argument substring form in the overload below.
		return substring(start, null);
	}

	/**
	 * Get the characters at the specified start position with the specified length
	 */
	public QueryValue substring(final DataValue start, final DataValue length) {
		// Null means no length was given; the two-argument function reads to the end of the
		// string.
		if (length == null) {
			return QueryFunction.substring(this, start);
		}
		return QueryFunction.substring(this, start, length);
	}

	/**
	 * Subtract the next expression from this operand
	 */
	public QueryValue subtract(final DataValue value) {
		return QueryOperator.subtract(this, value);
	}
	
	/**
	 * Get the [time](#Time) of the date/time literal
	 */
	public QueryValue time() {
		return QueryFunction.time(this);
	}

	/**
	 * Convert the string to lower-case characters
	 */
	public QueryValue toLower() {
		return QueryFunction.toLower(this);
	}

	/**
	 * Create a string representation of this expression
	 */
	@Override
	public String toString() {
		// The text comes from the wrapped value, not from this wrapper.
		return getValue().toString();
	}

	/**
	 * Convert the string to upper-case characters
	 */
	public QueryValue toUpper() {
		return QueryFunction.toUpper(this);
	}

	/**
	 * Get the date/time offset value in minutes
	 */
	public QueryValue totalOffsetMinutes() {
		return QueryFunction.totalOffsetMinutes(this);
	}
	
	/**
	 * Trim leading and trailing whitespace characters from the text
	 */
	public QueryValue trim() {
		return QueryFunction.trim(this);
	}

	/**
	 * Get the underlying query value
	 */
	public DataValue unwrap() {
		return getValue();
	}
	
	/**
	 * Wrap the specified query expression
	 */
	public static QueryValue wrap(final DataValue value) {
		// An existing QueryValue is returned as it is, so a value is never wrapped twice.
		if (value instanceof QueryValue) {
			return (QueryValue)value;
		}
		return create(value);
	}
	
	/**
	 * Get the year of a date/time value
	 */
	public QueryValue year() {
		return QueryFunction.year(this);
	}
	
	/**
	 * The private setter keeps the wrapped value fixed once a wrapper has been created.
	 */
	private static QueryValue create(final DataValue dataValue) {
		QueryValue value = new QueryValue();
		value.setValue(dataValue);
		return value;
	}

	private DataValue value;
}
