/*
 * Orders two values in three tiers: nulls first, then pairs involving a non-DataValue object by
 * their string forms, then DataValues of compatible types by the compare method of their concrete
 * value class. Compatibility is checked before dispatch. The left value's type code then chooses
 * the value class that compares, and codes without a case fall back to string forms. The private
 * constructor makes singleton the only instance.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Comparer;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UsageException;

/**
 * Compares two {@link DataValue} objects of compatible {@link DataType}s.
 */
public class DataComparer extends Comparer
{
	private DataComparer()
	{
	}
	
	/** {@inheritDoc} */
	public int compare(Object left, Object right)
	{
		// A null sorts before any non-null value, and two nulls are equal. With left null and
		// right non-null the result is 0 - 1 = -1; the reverse gives 1 - 0 = 1.
		if (left == null || right == null)
			return (left == null ? 0 : 1) - (right == null ? 0 : 1);

		// If either side is not a DataValue, both sides go through ObjectFunction.toString, so a
		// DataValue paired with a plain object is also compared as text.
		if (!(left instanceof DataValue) || !(right instanceof DataValue))
			return StringFunction.compareTo(
				ObjectFunction.toString(left),
				ObjectFunction.toString(right));

		DataValue lhs = (DataValue)left;
		DataValue rhs = (DataValue)right;
		DataType lt = lhs.getDataType();
		DataType rt = rhs.getDataType();

		// Types are compatible when they are the same DataType object, when both are lists whose
		// item types are the same object, or, for a non-list pair, when both are complex or both
		// are entity types. For example, an IntValue and a LongValue have different types that are
		// neither lists, complex nor entity types, so a UsageException naming both types is
		// thrown.
		if (lt != rt &&
		   !(lt.isList() && rt.isList()
			? lt.getItemType() == rt.getItemType()
			: (lt.isComplex() && rt.isComplex()) || (lt.isEntity() && rt.isEntity())))
		{
			throw UsageException.withMessage(CharBuffer.join5(
				"DataComparer: cannot apply to types '",
				lt.getName(), "' and '", rt.getName(), "'."));
		}

		// Only the left type's code is read. When neither type is a list, complex or entity type,
		// the check above has already required lt and rt to be the same object, so both sides
		// share this code.
		int typecode = lt.getCode();
		switch (typecode)
		{
			case DataType.BINARY:
				return BinaryValue.compare(Any_as_data_BinaryValue.cast(lhs), Any_as_data_BinaryValue.cast(rhs));
			case DataType.BOOLEAN:
				return BooleanValue.compare(Any_as_data_BooleanValue.cast(lhs), Any_as_data_BooleanValue.cast(rhs));
			case DataType.BYTE:
				return ByteValue.compare(Any_as_data_ByteValue.cast(lhs), Any_as_data_ByteValue.cast(rhs));
			case DataType.CHAR:
				return CharValue.compare(Any_as_data_CharValue.cast(lhs), Any_as_data_CharValue.cast(rhs));
			case DataType.LOCAL_DATE:
				return LocalDate.compare(Any_as_data_LocalDate.cast(lhs), Any_as_data_LocalDate.cast(rhs));
			case DataType.LOCAL_DATE_TIME:
				return LocalDateTime.compare(Any_as_data_LocalDateTime.cast(lhs), Any_as_data_LocalDateTime.cast(rhs));
			case DataType.GLOBAL_DATE_TIME:
				return GlobalDateTime.compare(Any_as_data_GlobalDateTime.cast(lhs), Any_as_data_GlobalDateTime.cast(rhs));
			case DataType.DAY_TIME_DURATION:
				return DayTimeDuration.compare(Any_as_data_DayTimeDuration.cast(lhs), Any_as_data_DayTimeDuration.cast(rhs));
			case DataType.DECIMAL:
				return DecimalValue.compare(Any_as_data_DecimalValue.cast(lhs), Any_as_data_DecimalValue.cast(rhs));
			case DataType.DOUBLE:
				return DoubleValue.compare(Any_as_data_DoubleValue.cast(lhs), Any_as_data_DoubleValue.cast(rhs));
			case DataType.ENUM_VALUE:
				return EnumValue.compare(Any_as_data_EnumValue.cast(lhs), Any_as_data_EnumValue.cast(rhs));
			case DataType.FLOAT:
				return FloatValue.compare(Any_as_data_FloatValue.cast(lhs), Any_as_data_FloatValue.cast(rhs));
			case DataType.GUID_VALUE:
				return GuidValue.compare(Any_as_data_GuidValue.cast(lhs), Any_as_data_GuidValue.cast(rhs));
			case DataType.INT:
				return IntValue.compare(Any_as_data_IntValue.cast(lhs), Any_as_data_IntValue.cast(rhs));
			case DataType.INTEGER:
				return IntegerValue.compare(Any_as_data_IntegerValue.cast(lhs), Any_as_data_IntegerValue.cast(rhs));
			case DataType.LONG:
				return LongValue.compare(Any_as_data_LongValue.cast(lhs), Any_as_data_LongValue.cast(rhs));
			case DataType.SHORT:
				return ShortValue.compare(Any_as_data_ShortValue.cast(lhs), Any_as_data_ShortValue.cast(rhs));
			case DataType.STRING:
				return StringValue.compare(Any_as_data_StringValue.cast(lhs), Any_as_data_StringValue.cast(rhs));
			case DataType.LOCAL_TIME:
				return LocalTime.compare(Any_as_data_LocalTime.cast(lhs), Any_as_data_LocalTime.cast(rhs));
			case DataType.UNSIGNED_BYTE:
				return UnsignedByte.compare(Any_as_data_UnsignedByte.cast(lhs), Any_as_data_UnsignedByte.cast(rhs));
			case DataType.UNSIGNED_SHORT:
				return UnsignedShort.compare(Any_as_data_UnsignedShort.cast(lhs), Any_as_data_UnsignedShort.cast(rhs));
			case DataType.YEAR_MONTH_DURATION:
				return YearMonthDuration.compare(Any_as_data_YearMonthDuration.cast(lhs), Any_as_data_YearMonthDuration.cast(rhs));
			// Any code not matched above is compared by the two values' string forms.
			default:
				String l_ = ObjectFunction.toString(lhs);
				String r_ = ObjectFunction.toString(rhs);
				return StringFunction.compareTo(l_, r_);
		}
	}

	/** A shared instance of the {@code Comparer}. */
	public static final Comparer singleton = new DataComparer();
}
