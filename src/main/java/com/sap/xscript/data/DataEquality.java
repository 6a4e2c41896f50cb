/*
 * Decides whether two values are equal under the data layer's rules, for use through the single
 * shared instance. Nulls and anything that is not a DataValue are settled first. Two DataValues
 * whose DataType objects differ are checked for compatibility and are either rejected or answered
 * false. Otherwise the call is routed to the static equal method of the concrete value class that
 * matches the left value's type code.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Equality;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UsageException;

public class DataEquality extends Equality
{
    
    /**
     * The constructor is private, so this is the only instance; callers pass it wherever an
     * Equality is expected.
     */
    public static final Equality singleton = new DataEquality();
    
    private DataEquality()
    {
    }
    
    @Override
    public boolean equal(final Object leftValue, final Object rightValue)
    {
        // Two nulls are equal. One null against a non-null value is unequal, and no exception is
        // thrown.
        if (leftValue == null || rightValue == null) {
            return leftValue == null && rightValue == null;
        }
        else if (!(leftValue instanceof DataValue) || !(rightValue instanceof DataValue))
        {
            // When either side is not a DataValue, only reference identity counts, so two equal
            // but separate non-data objects compare false.
            return leftValue == rightValue;
        }
        else
        {
            final DataValue left = (DataValue)leftValue;
            final DataValue right = (DataValue)rightValue;
            
            final DataType leftType = left.getDataType();
            final DataType rightType = right.getDataType();
            
            // DataType objects are compared by reference. Every path below either marks the pair
            // compatible, returns false, or throws.
            if (leftType != rightType)
            {
                boolean compatible;
                
                if (leftType.isList() && rightType.isList())
                {
                    // Two list types are compatible only when their item types are the same
                    // object, for example two separately built lists whose item type is the same
                    // DataType.
                    compatible = leftType.getItemType() == rightType.getItemType();
                }
                else if (leftType.isComplex() && rightType.isComplex())
                {
                    // Two different complex types, or two different entity types, are reported as
                    // unequal rather than as a usage error.
                    return false;
                }
                else if (leftType.isEntity() && rightType.isEntity())
                {
                    return false;
                }
                else
                {
                    compatible = false;
                }
                // Any other mix, such as a list against a scalar or two different scalar types,
                // throws UsageException naming both types.
                if (compatible == false)
                {
                    throw UsageException.withMessage(CharBuffer.join5(
                        "DataEquality: cannot apply to types '",
                        leftType.getName(), "' and '", rightType.getName(),
                        "'."));
                }
            }
            // Dispatch uses only the left type code. This is sound because the types either match
            // or have passed the compatibility check above, and each branch casts both sides to
            // the same concrete class.
            switch (leftType.getCode())
            {
            case DataType.STRING:
                return StringValue.equal(Any_as_data_StringValue.cast(left), Any_as_data_StringValue.cast(right));
            case DataType.BINARY:
                return BinaryValue.equal(Any_as_data_BinaryValue.cast(left), Any_as_data_BinaryValue.cast(right));
            case DataType.BOOLEAN:
                return BooleanValue.equal(Any_as_data_BooleanValue.cast(left), Any_as_data_BooleanValue.cast(right));
            case DataType.CHAR:
                return CharValue.equal(Any_as_data_CharValue.cast(left), Any_as_data_CharValue.cast(right));
            case DataType.BYTE:
                return ByteValue.equal(Any_as_data_ByteValue.cast(left), Any_as_data_ByteValue.cast(right));
            case DataType.SHORT:
                return ShortValue.equal(Any_as_data_ShortValue.cast(left), Any_as_data_ShortValue.cast(right));
            case DataType.INT:
                return IntValue.equal(Any_as_data_IntValue.cast(left), Any_as_data_IntValue.cast(right));
            case DataType.LONG:
                return LongValue.equal(Any_as_data_LongValue.cast(left), Any_as_data_LongValue.cast(right));
            case DataType.INTEGER:
                return IntegerValue.equal(Any_as_data_IntegerValue.cast(left), Any_as_data_IntegerValue.cast(right));
            case DataType.DECIMAL:
                return DecimalValue.equal(Any_as_data_DecimalValue.cast(left), Any_as_data_DecimalValue.cast(right));
            case DataType.FLOAT:
                return FloatValue.equal(Any_as_data_FloatValue.cast(left), Any_as_data_FloatValue.cast(right));
            case DataType.DOUBLE:
                return DoubleValue.equal(Any_as_data_DoubleValue.cast(left), Any_as_data_DoubleValue.cast(right));
            case DataType.UNSIGNED_BYTE:
                return UnsignedByte.equal(Any_as_data_UnsignedByte.cast(left), Any_as_data_UnsignedByte.cast(right));
            case DataType.UNSIGNED_SHORT:
                return UnsignedShort.equal(Any_as_data_UnsignedShort.cast(left), Any_as_data_UnsignedShort.cast(right));
            case DataType.GUID_VALUE:
                return GuidValue.equal(Any_as_data_GuidValue.cast(left), Any_as_data_GuidValue.cast(right));
            case DataType.LOCAL_DATE:
                return LocalDate.equal(Any_as_data_LocalDate.cast(left), Any_as_data_LocalDate.cast(right));
            case DataType.LOCAL_TIME:
                return LocalTime.equal(Any_as_data_LocalTime.cast(left), Any_as_data_LocalTime.cast(right));
            case DataType.LOCAL_DATE_TIME:
                return LocalDateTime.equal(Any_as_data_LocalDateTime.cast(left), Any_as_data_LocalDateTime.cast(right));
            case DataType.GLOBAL_DATE_TIME:
                return GlobalDateTime.equal(Any_as_data_GlobalDateTime.cast(left), Any_as_data_GlobalDateTime.cast(right));
            case DataType.DAY_TIME_DURATION:
                return DayTimeDuration.equal(Any_as_data_DayTimeDuration.cast(left), Any_as_data_DayTimeDuration.cast(right));
            case DataType.YEAR_MONTH_DURATION:
                return YearMonthDuration.equal(Any_as_data_YearMonthDuration.cast(left), Any_as_data_YearMonthDuration.cast(right));
            case DataType.ENUM_VALUE:
                return EnumValue.equal(Any_as_data_EnumValue.cast(left), Any_as_data_EnumValue.cast(right));
            case DataType.COMPLEX_VALUE:
                return ComplexValue.equal(Any_as_data_ComplexValue.cast(left), Any_as_data_ComplexValue.cast(right));
                
            case DataType.ENTITY_VALUE:
                return EntityValue.equal(Any_as_data_EntityValue.cast(left), Any_as_data_EntityValue.cast(right));
                
            case DataType.STREAM_LINK:
                return StreamLink.equal(Any_as_data_StreamLink.cast(left), Any_as_data_StreamLink.cast(right));
                
            case DataType.DATA_VALUE_LIST:
                return DataValueList.equal(Any_as_data_DataValueList.cast(left), Any_as_data_DataValueList.cast(right));
                
            case DataType.COMPLEX_VALUE_LIST:
                return ComplexValueList.equal(Any_as_data_ComplexValueList.cast(left), Any_as_data_ComplexValueList.cast(right));
                
            case DataType.ENTITY_VALUE_LIST:
                return EntityValueList.equal(Any_as_data_EntityValueList.cast(left), Any_as_data_EntityValueList.cast(right));
                
            default:
                // Type codes with no branch above fall back to comparing the string forms of the
                // two values.
                return StringOperator.equal(ObjectFunction.toString(left), ObjectFunction.toString(right));
            }
        }
    }
}
