/*
 * Converts query data values to Java numeric types and negates them. Each getX method first
 * rejects null through notNull, then switches on the DataType code over ten numeric codes. Each
 * case unwraps with the matching wrapper class, then widens, narrows with a Java cast, or hands
 * big numbers to IntegerFunction, DecimalFunction or SchemaFormat. Any other code throws a
 * DataQueryException whose cause is a CastException naming the target type. negate uses the same
 * dispatch but returns a new DataValue.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.DecimalFunction;
import com.sap.xscript.core.DecimalOperator;
import com.sap.xscript.core.IntegerFunction;
import com.sap.xscript.core.IntegerOperator;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

abstract class QueryNumber {
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static byte getByte(final DataValue value) {
		final DataValue value_ = notNull(value);
		// Dispatch is on the type code, and each case unwraps with the wrapper class that matches
		// its code.
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				// A Java narrowing cast keeps only the low 8 bits, so a short of 300 becomes 44
				// and 200 becomes -56. The int and long cases below wrap the same way.
				return (byte) ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				return (byte) IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				return (byte) LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				// BigInteger and BigDecimal have no Java cast to byte, so IntegerFunction.toByte
				// and DecimalFunction.toByte convert them.
				return IntegerFunction.toByte(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toByte(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				// Java first turns a float or double into an int and then cuts it to 8 bits. 300.7
				// becomes 300 and then 44, and NaN becomes 0.
				return (byte) FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				return (byte) DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				// An unwrapped unsigned byte of 200 is cast to -56, since a byte holds only -128
				// to 127.
				return (byte) UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				return (byte) UnsignedShort.unwrap(value_);
			}

			default: {
				// Any type code other than the ten numeric ones ends here.
				throw DataQueryException.withCause(CastException.cannotCast(value_, "byte"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static BigDecimal getDecimal(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return DecimalFunction.fromByte(ByteValue.unwrap(value_));
			}

			case DataType.SHORT: {
				return DecimalFunction.fromShort(ShortValue.unwrap(value_));
			}

			case DataType.INT: {
				return DecimalFunction.fromInt(IntValue.unwrap(value_));
			}

			case DataType.LONG: {
				return DecimalFunction.fromLong(LongValue.unwrap(value_));
			}

			case DataType.INTEGER: {
				// The BigInteger is turned into its decimal string, which SchemaFormat.toDecimal
				// parses into a BigDecimal.
				return SchemaFormat.toDecimal(IntegerFunction.toString(IntegerValue.unwrap(value_)));
			}

			case DataType.DECIMAL: {
				// Returned as stored, with no conversion.
				return DecimalValue.unwrap(value_);
			}

			case DataType.FLOAT: {
				return DecimalFunction.fromFloat(FloatValue.unwrap(value_));
			}

			case DataType.DOUBLE: {
				return DecimalFunction.fromDouble(DoubleValue.unwrap(value_));
			}

			case DataType.UNSIGNED_BYTE: {
				return DecimalFunction.fromInt(UnsignedByte.unwrap(value_));
			}

			case DataType.UNSIGNED_SHORT: {
				return DecimalFunction.fromInt(UnsignedShort.unwrap(value_));
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "decimal"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static double getDouble(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				return ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				return IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				// Longs above 2^53 may not fit a double exactly: 9007199254740993 becomes
				// 9007199254740992.
				return LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				return IntegerFunction.toDouble(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toDouble(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				return FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				return DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				return UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				return UnsignedShort.unwrap(value_);
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "double"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static float getFloat(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				return ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				// A float keeps 24 bits of precision, so an int of 16777217 becomes 16777216. The
				// long case rounds the same way.
				return IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				return LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				return IntegerFunction.toFloat(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toFloat(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				return FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				// A double is rounded to the nearest float, and a double beyond the float range
				// becomes infinity.
				return (float) DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				return UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				return UnsignedShort.unwrap(value_);
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "float"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static int getInt(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				return ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				return IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				// Long to int keeps the low 32 bits: 4294967297 becomes 1.
				return (int) LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				return IntegerFunction.toInt(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toInt(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				// Float and double casts truncate toward zero and clamp to the int range. -2.9
				// becomes -2, 1e10 becomes 2147483647, and NaN becomes 0.
				return (int) FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				return (int) DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				return UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				return UnsignedShort.unwrap(value_);
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "int"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static BigInteger getInteger(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return IntegerFunction.fromByte(ByteValue.unwrap(value_));
			}

			case DataType.SHORT: {
				return IntegerFunction.fromShort(ShortValue.unwrap(value_));
			}

			case DataType.INT: {
				return IntegerFunction.fromInt(IntValue.unwrap(value_));
			}

			case DataType.LONG: {
				return IntegerFunction.fromLong(LongValue.unwrap(value_));
			}

			case DataType.INTEGER: {
				return IntegerValue.unwrap(value_);
			}

			case DataType.DECIMAL: {
				// The BigDecimal goes through its string form, which SchemaFormat.toInteger parses
				// into a BigInteger.
				return SchemaFormat.toInteger(DecimalFunction.toString(DecimalValue.unwrap(value_)));
			}

			case DataType.FLOAT: {
				return IntegerFunction.fromFloat(FloatValue.unwrap(value_));
			}

			case DataType.DOUBLE: {
				return IntegerFunction.fromDouble(DoubleValue.unwrap(value_));
			}

			case DataType.UNSIGNED_BYTE: {
				// Unsigned values are passed to IntegerFunction.fromInt as int, so an unsigned
				// byte of 200 stays 200.
				return IntegerFunction.fromInt(UnsignedByte.unwrap(value_));
			}

			case DataType.UNSIGNED_SHORT: {
				return IntegerFunction.fromInt(UnsignedShort.unwrap(value_));
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "integer"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static long getLong(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				return ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				return IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				return LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				return IntegerFunction.toLong(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toLong(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				// Same truncation and clamping as in getInt, against the long range instead.
				return (long) FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				return (long) DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				// Unsigned values widen to long without a cast, so no bits are dropped.
				return UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				return UnsignedShort.unwrap(value_);
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "long"));
			}
		}

	}
	/**
	 Performs numeric conversion on <code>value</code>.
	 @throws DataQueryException if operand is not a number
	 */
	public static short getShort(final DataValue value) {
		final DataValue value_ = notNull(value);
		switch (value_.getDataType().getCode()) {
			case DataType.BYTE: {
				return ByteValue.unwrap(value_);
			}

			case DataType.SHORT: {
				return ShortValue.unwrap(value_);
			}

			case DataType.INT: {
				// Int and long keep the low 16 bits: 70000 becomes 4464.
				return (short) IntValue.unwrap(value_);
			}

			case DataType.LONG: {
				return (short) LongValue.unwrap(value_);
			}

			case DataType.INTEGER: {
				return IntegerFunction.toShort(IntegerValue.unwrap(value_));
			}

			case DataType.DECIMAL: {
				return DecimalFunction.toShort(DecimalValue.unwrap(value_));
			}

			case DataType.FLOAT: {
				return (short) FloatValue.unwrap(value_);
			}

			case DataType.DOUBLE: {
				return (short) DoubleValue.unwrap(value_);
			}

			case DataType.UNSIGNED_BYTE: {
				return (short) UnsignedByte.unwrap(value_);
			}

			case DataType.UNSIGNED_SHORT: {
				// An unwrapped unsigned short of 65535 becomes -1 after the cast.
				return (short) UnsignedShort.unwrap(value_);
			}

			default: {
				throw DataQueryException.withCause(CastException.cannotCast(value_, "short"));
			}
		}

	}
	/**
	 * Returns a new DataValue holding the negated number, whose type can differ from the input
	 * type.
	 */
	static DataValue negate(final DataValue value) {
		final DataValue value_ = notNull(value);
		final DataType dataType = value_.getDataType();
		switch (dataType.getCode()) {
			case DataType.BYTE: {
				// Byte, short and both unsigned cases widen to int before negating, so a byte of
				// -128 gives 128, which a byte could not hold.
				return IntValue.of(- ByteValue.unwrap(value_));
			}

			case DataType.SHORT: {
				return IntValue.of(- ShortValue.unwrap(value_));
			}

			case DataType.INT: {
				// Int and long negation wrap as in Java, so Integer.MIN_VALUE negates to itself.
				return IntValue.of(- IntValue.unwrap(value_));
			}

			case DataType.LONG: {
				return LongValue.of(- LongValue.unwrap(value_));
			}

			case DataType.INTEGER: {
				// BigInteger and BigDecimal are negated by IntegerOperator and DecimalOperator and
				// rewrapped in their own value types.
				return IntegerValue.of(IntegerOperator.negate(IntegerValue.unwrap(value_)));
			}

			case DataType.DECIMAL: {
				return DecimalValue.of(DecimalOperator.negate(DecimalValue.unwrap(value_)));
			}

			case DataType.FLOAT: {
				return FloatValue.of(- FloatValue.unwrap(value_));
			}

			case DataType.DOUBLE: {
				return DoubleValue.of(- DoubleValue.unwrap(value_));
			}

			case DataType.UNSIGNED_BYTE: {
				// An unsigned byte of 200 becomes an IntValue of -200.
				return IntValue.of(- UnsignedByte.unwrap(value_));
			}

			case DataType.UNSIGNED_SHORT: {
				return IntValue.of(- UnsignedShort.unwrap(value_));
			}

			default: {
				// Unlike the getX methods, this error names the data type in its message and has
				// no CastException as cause.
				throw DataQueryException.withMessage(CharBuffer.join2("Cannot negate ", ObjectFunction.toString(dataType)));
			}
		}

	}
	/**
	 Null <code>value</code> check.
	 @throws DataQueryException if  <code>value</code>  is null.
	 */
	static DataValue notNull(final DataValue value) {
		// Every conversion and negate call passes through here, so null input fails with this
		// message before any type switch.
		if (value == null) {
			throw DataQueryException.withMessage("Unexpected null number value.");
		}
		return value;
	}

}
