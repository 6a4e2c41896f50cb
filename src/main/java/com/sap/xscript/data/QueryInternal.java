/*
 * Evaluates query expressions (filters, function calls, operator calls, property references and
 * data paths) against one structure value, and produces the filter decision for that value.
 * evaluate is the hub: it reads property references from the context structure, walks paths
 * through evaluatePath, unwraps QueryValue and QueryFilter wrappers, and hands calls to
 * applyFunction or applyOperator, which evaluate their own arguments by calling evaluate again
 * with the same structure. A Java null stands for "no value" throughout: most functions and
 * arithmetic operators return null when an input is null, while comparisons always return a
 * boolean and and/or use three-valued logic. matchFilter is the top-level entry that turns the
 * evaluated result into true or false. The class holds no mutable state; its only field is a
 * constant divisor, so calls share nothing but that value.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.DecimalFunction;
import com.sap.xscript.core.DecimalMath;
import com.sap.xscript.core.DecimalOperator;
import com.sap.xscript.core.DoubleMath;
import com.sap.xscript.core.IntegerOperator;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NullableString;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.StringFunction;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds only static members and is declared abstract, so it is not instantiated directly; callers
 * use its static methods.
 */
public abstract class QueryInternal
{
    /**
     * Divisor that turns a nanosecond count into a fraction of a second in the fractional-seconds
     * function, e.g. 250000000 nanoseconds divided by it is 0.25 seconds.
     */
    private static final BigDecimal DECIMAL_POSITIVE_1000000000 = new BigDecimal("1000000000");

    /**
     * Computes one built-in function call by its numeric code, evaluating each argument against
     * rootStructure first, so arguments may themselves be paths, properties or nested calls. A
     * case leaves the result null when a needed argument is null or has a type that case does not
     * handle; codes 22 and 23 return at once without reading arguments, and an unknown code throws
     * DataQueryException.
     */
    public static DataValue applyFunction(
        final QueryFunctionCall call,
        final StructureBase rootStructure)
    {
        final QueryFunction function = call.getQueryFunction();
        // The function's numeric code alone selects the case below; the label after each case is
        // the only link between a code and its meaning.
        final int code = function.getCode();
        final DataValueList argumentList = call.getCallArguments();
        // Starts as null so that every case which does not assign it, for a null or unsupported
        // argument, returns null rather than a default value.
        DataValue result = null;

        switch (code)
        {
        case 1: // includes
        {
            // evaluateString turns a non-string result into its toString text, so a number passed
            // here is searched as text rather than rejected.
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            final StringValue argument2 = evaluateString(argumentList.getNullable(1), rootStructure);

            // Both operands are required; with either one null the result is null, not false, so a
            // filter built on this call rejects the row through matchFilter.
            if (argument1 != null && argument2 != null)
            {
                result = BooleanValue.of(StringFunction.includes(argument1.getValue(), argument2.getValue()));
            }

            break;
        }

        case 2: // endswith
        {
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            final StringValue argument2 = evaluateString(argumentList.getNullable(1), rootStructure);

            if (argument1 != null && argument2 != null)
            {
                result = BooleanValue.of(StringFunction.endsWith(argument1.getValue(), argument2.getValue()));
            }

            break;
        }

        case 3: // startswith
        {
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            final StringValue argument2 = evaluateString(argumentList.getNullable(1), rootStructure);

            if (argument1 != null && argument2 != null)
            {
                result = BooleanValue.of(StringFunction.startsWith(argument1.getValue(), argument2.getValue()));
            }

            break;
        }

        case 4: // length
        {
            // Uses evaluate rather than evaluateString, so the argument is not turned into text; a
            // number or date argument matches none of the three branches and the result stays
            // null.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof StringValue)
            {
                result = IntValue.of(((StringValue)argument).getValue().length());
            }
            else if (argument instanceof BinaryValue)
            {
                // For binary data the length is the byte array length, while the string branch
                // above counts Java chars.
                result = IntValue.of(((BinaryValue)argument).getValue().length);
            }
            else if (argument instanceof ListBase)
            {
                result = IntValue.of(((ListBase)argument).length());
            }

            break;
        }

        case 5: // indexof
        {
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            final StringValue argument2 = evaluateString(argumentList.getNullable(1), rootStructure);

            // A null on either side yields null instead of a position.
            if (argument1 != null && argument2 != null)
            {
                result = IntValue.of(StringFunction.indexOf(argument1.getValue(), argument2.getValue()));
            }

            break;
        }

        case 6: // substring
        {
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            // The start index stays a DataValue here and is converted with QueryNumber.getInt
            // below, so any numeric type is accepted for it.
            final DataValue argument2 = evaluate(argumentList.getNullable(1), rootStructure);

            if (argument1 != null && argument2 != null)
            {
                final int startIndex = QueryNumber.getInt(argument2);

                // The count of arguments, not their values, chooses the form: two arguments take
                // the rest of the string from startIndex, three take a length as well.
                if (argumentList.length() < 3)
                {
                    result = StringValue.of(StringFunction.substr(argument1.getValue(), startIndex));
                }
                else
                {
                    final DataValue argument3 = evaluate(argumentList.getNullable(2), rootStructure);

                    // With three arguments a null length gives a null result, even though the
                    // two-argument form would have produced a string.
                    if (argument3 != null)
                    {
                        final int length = QueryNumber.getInt(argument3);

                        result = StringValue.of(StringFunction.substr(argument1.getValue(), startIndex, length));
                    }
                }
            }

            break;
        }

        case 7: // tolower
        {
            // The argument goes through evaluateString, so a non-string value is converted to its
            // text before case folding.
            final StringValue argument = evaluateString(argumentList.getNullable(0), rootStructure);

            if (argument != null)
            {
                result = StringValue.of(StringFunction.toLowerCase(argument.getValue()));
            }

            break;
        }

        case 8: // toupper
        {
            // As with tolower, a null argument leaves the result null.
            final StringValue argument = evaluateString(argumentList.getNullable(0), rootStructure);

            if (argument != null)
            {
                result = StringValue.of(StringFunction.toUpperCase(argument.getValue()));
            }

            break;
        }

        case 9: // trim
        {
            // Trimming is delegated to StringFunction.trim; a null argument gives null.
            final StringValue argument = evaluateString(argumentList.getNullable(0), rootStructure);

            if (argument != null)
            {
                result = StringValue.of(StringFunction.trim(argument.getValue()));
            }

            break;
        }

        case 10: // concat
        {
            final StringValue argument1 = evaluateString(argumentList.getNullable(0), rootStructure);
            final StringValue argument2 = evaluateString(argumentList.getNullable(1), rootStructure);

            // A null on either side makes the whole result null rather than returning the other
            // string.
            if (argument1 != null && argument2 != null)
            {
                result = StringValue.of(CharBuffer.join2(argument1.getValue(), argument2.getValue()));
            }

            break;
        }

        case 11: // year
        {
            // Each date-part function accepts the three date-bearing types and reads the part from
            // whichever one it receives; a LocalTime, having no date, gives null.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalDate)
            {
                result = IntValue.of(((LocalDate)argument).getYear());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getYear());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getYear());
            }

            break;
        }

        case 12: // month
        {
            // Same dispatch as year; types other than the three listed give a null result.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalDate)
            {
                result = IntValue.of(((LocalDate)argument).getMonth());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getMonth());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getMonth());
            }

            break;
        }

        case 13: // day
        {
            // Same dispatch as year and month, reading the day of month instead.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalDate)
            {
                result = IntValue.of(((LocalDate)argument).getDay());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getDay());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getDay());
            }

            break;
        }

        case 14: // hour
        {
            // The time-part functions accept LocalTime in place of LocalDate, since a plain date
            // carries no hour; a LocalDate here gives null.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalTime)
            {
                result = IntValue.of(((LocalTime)argument).getHour());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getHour());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getHour());
            }

            break;
        }

        case 15: // minute
        {
            // Same dispatch as hour; a LocalDate or any non-temporal value gives null.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalTime)
            {
                result = IntValue.of(((LocalTime)argument).getMinute());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getMinute());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getMinute());
            }

            break;
        }

        case 16: // second
        {
            // Whole seconds only; the sub-second part is returned by the next case.
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalTime)
            {
                result = IntValue.of(((LocalTime)argument).getSecond());
            }
            else if (argument instanceof LocalDateTime)
            {
                result = IntValue.of(((LocalDateTime)argument).getSecond());
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getSecond());
            }

            break;
        }

        case 17: // fractional seconds
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);
            // Every branch divides by this constant, so the result is a decimal number of seconds
            // below one.
            final BigDecimal dividend = DECIMAL_POSITIVE_1000000000;

            if (argument instanceof LocalTime)
            {
                // Each branch rounds the nanosecond count to nine decimal places and divides it by
                // ten to the ninth, e.g. 123456789 nanoseconds becomes 0.123456789.
                final int nano = ((LocalTime)argument).getNano();

                result = DecimalValue.of(DecimalOperator.divide(
                    DecimalMath.round(DecimalFunction.fromInt(nano), 9),
                    dividend));
            }
            else if (argument instanceof LocalDateTime)
            {
                final int nano = ((LocalDateTime)argument).getNano();

                result = DecimalValue.of(DecimalOperator.divide(
                    DecimalMath.round(DecimalFunction.fromInt(nano), 9),
                    dividend));
            }
            else if (argument instanceof GlobalDateTime)
            {
                final int nano = ((GlobalDateTime)argument).getNano();

                result = DecimalValue.of(DecimalOperator.divide(
                    DecimalMath.round(DecimalFunction.fromInt(nano), 9),
                    dividend));
            }

            break;
        }

        case 18: // date
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalDate)
            {
                // A LocalDate is returned unchanged, while the two date-time types are cut down to
                // their date part.
                result = (LocalDate)argument;
            }
            else if (argument instanceof LocalDateTime)
            {
                result = ((LocalDateTime)argument).getDate();
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = ((GlobalDateTime)argument).getDate();
            }

            break;
        }

        case 19: // time
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (argument instanceof LocalTime)
            {
                // A LocalTime is returned unchanged, while the two date-time types are cut down to
                // their time part.
                result = (LocalTime)argument;
            }
            else if (argument instanceof LocalDateTime)
            {
                result = ((LocalDateTime)argument).getTime();
            }
            else if (argument instanceof GlobalDateTime)
            {
                result = ((GlobalDateTime)argument).getTime();
            }

            break;
        }

        case 20: // offset
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            // Only GlobalDateTime carries an offset; local dates and times give null here.
            if (argument instanceof GlobalDateTime)
            {
                result = IntValue.of(((GlobalDateTime)argument).getOffset());
            }

            break;
        }

        case 21: // now
        {
            // Reads the clock on each call and ignores any arguments, so one filter evaluated over
            // many rows can see different instants.
            result = GlobalDateTime.now();

            break;
        }

        case 22: // minimum date/time
            // Returns directly instead of breaking, with every field at its lowest value: year 0,
            // month 1, day 1, midnight, zero nanoseconds.
            return GlobalDateTime.of(
                0,
                1,
                1,
                0,
                0,
                0,
                0);

        case 23: // maximum date/time
            // Returns directly, with every field at its highest value; 999999999 is the largest
            // nanosecond count below one full second.
            return GlobalDateTime.of(
                9999,
                12,
                31,
                23,
                59,
                59,
                999999999);

        case 24: // round
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            // A null argument gives a null result for round, floor and ceiling alike.
            if (null != argument)
            {
                // Float and double inputs go through double math and always come back as
                // DoubleValue, even for a float; every other non-null value is converted with
                // QueryNumber.getDecimal and comes back as DecimalValue, so rounding an integer
                // also yields a decimal.
                if ((argument instanceof FloatValue) || (argument instanceof DoubleValue))
                {
                    result = DoubleValue.of(DoubleMath.round(QueryNumber.getDouble(argument)));
                }
                else
                {
                    result = DecimalValue.of(DecimalMath.round(QueryNumber.getDecimal(argument)));
                }
            }

            break;
        }

        case 25: // floor
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (null != argument)
            {
                // Same type split as round: float or double in gives DoubleValue out, anything
                // else gives DecimalValue.
                if ((argument instanceof FloatValue) || (argument instanceof DoubleValue))
                {
                    result = DoubleValue.of(DoubleMath.floor(QueryNumber.getDouble(argument)));
                }
                else
                {
                    result = DecimalValue.of(DecimalMath.floor(QueryNumber.getDecimal(argument)));
                }
            }

            break;
        }

        case 26: // ceiling
        {
            final DataValue argument = evaluate(argumentList.getNullable(0), rootStructure);

            if (null != argument)
            {
                // Same type split as round and floor, using the ceiling in each branch.
                if ((argument instanceof FloatValue) || (argument instanceof DoubleValue))
                {
                    result = DoubleValue.of(DoubleMath.ceil(QueryNumber.getDouble(argument)));
                }
                else
                {
                    result = DecimalValue.of(DecimalMath.ceil(QueryNumber.getDecimal(argument)));
                }
            }

            break;
        }

        default:
            // Unknown function codes fail loudly instead of producing null, so a new function
            // needs its own case here.
            throw DataQueryException.withMessage(CharBuffer.join2(
                "Unsupported function call: ",
                ObjectFunction.toString(function)));
        }

        return result;
    }

    /**
     * Computes one operator call by its numeric code; the argument count decides the form, exactly
     * one argument meaning a unary operator (codes 9 and 10) and any other count meaning binary.
     * Operands are evaluated against rootStructure through evaluate before the operator is
     * applied, and an unsupported code in either form throws DataQueryException.
     */
    public static DataValue applyOperator(
        final QueryOperatorCall call,
        final StructureBase rootStructure)
    {
        final QueryOperator operator = call.getQueryOperator();
        final int code = operator.getCode();
        final DataValueList argumentList = call.getCallArguments();
        final int argumentCount = argumentList.length();
        DataValue result = null;

        if (argumentCount == 1)
        {
            // The single operand is evaluated once, before the switch, and shared by both unary
            // cases.
            final DataValue operand = evaluate(argumentList.getNullable(0), rootStructure);

            switch (code)
            {
            case 9: // not
                // A null operand keeps the result null, so not applied to a missing value stays
                // missing rather than becoming true.
                if (operand != null)
                {
                    final boolean resultValue = !BooleanValue.unwrap(operand);

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 10: // negate
                if (operand != null)
                {
                    // The result keeps the operand's type for double, float, decimal and integer
                    // values; the order of these checks picks the branch.
                    if (operand instanceof DoubleValue)
                    {
                        result = DoubleValue.of(-DoubleValue.unwrap((DoubleValue)operand));
                    }
                    else if (operand instanceof FloatValue)
                    {
                        result = FloatValue.of(-FloatValue.unwrap((FloatValue)operand));
                    }
                    else if (operand instanceof DecimalValue)
                    {
                        result = DecimalValue.of(DecimalOperator.negate(DecimalValue.unwrap((DecimalValue)operand)));
                    }
                    else if (operand instanceof IntegerValue)
                    {
                        result = IntegerValue.of(IntegerOperator.negate(IntegerValue.unwrap((IntegerValue)operand)));
                    }
                    else
                    {
                        // Fall back to interpreting the value as a long integer
                        final long resultValue = -QueryNumber.getLong(operand);

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            default:
                // Binary codes reaching the unary form, and any other code, are rejected here with
                // the operator named in the message.
                throw DataQueryException.withMessage(CharBuffer.join2(
                    CharBuffer.join2("Unexpected ", ObjectFunction.toString(operator)),
                    " call"));
            }
        }
        else
        {
            // Only the first two arguments are read, so any argument beyond the second is never
            // evaluated.
            final DataValue argument1 = argumentList.getNullable(0);
            final DataValue argument2 = argumentList.getNullable(1);
            DataValue operand1 = evaluate(argument1, rootStructure);
            DataValue operand2 = evaluate(argument2, rootStructure);

            // Compare an enum with a number through the enum's underlying value
            if (eitherIsEnum(operand1, operand2))
            {
                // Only the non-numeric side is replaced by its enum's underlying value; when
                // neither side is a number nothing changes, and getEnumValue throws if the side
                // being replaced is not an EnumValue.
                if (operand1 != null && operand1.getDataType().isNumber())
                {
                    operand2 = getEnumValue(operand2).getValue();
                }
                else if (operand2 != null && operand2.getDataType().isNumber())
                {
                    operand1 = getEnumValue(operand1).getValue();
                }
            }

            // Numeric type codes: 12 double, 11 float, 10 decimal, 9 integer; anything else as long
            switch (code)
            {
            case 1: // equal
                // Comparisons always produce a boolean, unlike arithmetic; the null handling for
                // equal is in the else branch below.
                if (operand1 != null && operand2 != null)
                {
                    // The numeric path is taken when at least one side is a number; the other side
                    // is then converted with the same QueryNumber getter.
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // The checks run from widest type down, so the first match wins: a float
                        // compared with a decimal is compared as float, and an integer compared
                        // with a long is compared as integer.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 == op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 == op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.equal(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.equal(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 == op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        // Non-numeric values, such as strings or dates, are compared with the
                        // shared DataEquality instance instead of being converted.
                        final boolean resultValue = DataEquality.singleton.equal(operand1, operand2);

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // Two nulls are equal and a null against a value is not, e.g. null eq null is
                    // true, null eq 5 is false.
                    final boolean resultValue = operand1 == null && operand2 == null;

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 2: // not equal
                if (operand1 != null && operand2 != null)
                {
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // Same widest-type-first order as for equal, with the comparison inverted
                        // in each branch.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 != op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 != op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.notEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.notEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 != op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        // Non-numeric values use DataEquality and negate its answer.
                        final boolean resultValue = !DataEquality.singleton.equal(operand1, operand2);

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // True exactly when one side is null and the other is not; two nulls give
                    // false.
                    final boolean resultValue = (operand1 == null) != (operand2 == null);

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 3: // greater than
                if (operand1 != null && operand2 != null)
                {
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // Same widest-type-first order as equal; the first matching type code sets
                        // how both operands are read.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 > op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 > op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.greaterThan(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.greaterThan(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 > op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        // Non-numeric values are ordered by the shared DataComparer; a positive
                        // result means operand1 sorts after operand2.
                        final int comparisonResult = DataComparer.singleton.compare(operand1, operand2);
                        final boolean resultValue = comparisonResult > 0;

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // Any ordering with a null operand is false, so both a gt null and a le null
                    // are false and not(a lt b) can differ from a ge b when one side is null.
                    final boolean resultValue = false;

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 4: // greater or equal
                if (operand1 != null && operand2 != null)
                {
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // Same widest-type-first order as greater than, using greater-or-equal in
                        // each branch.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 >= op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 >= op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.greaterEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.greaterEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 >= op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        // Zero from the comparer means equal, so it counts as a match here.
                        final int comparisonResult = DataComparer.singleton.compare(operand1, operand2);
                        final boolean resultValue = comparisonResult >= 0;

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // A null on either side gives false, as for every ordering comparison.
                    final boolean resultValue = false;

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 5: // less than
                if (operand1 != null && operand2 != null)
                {
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // Same widest-type-first order as the other comparisons, using less-than
                        // in each branch.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 < op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 < op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.lessThan(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.lessThan(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 < op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        final int comparisonResult = DataComparer.singleton.compare(operand1, operand2);
                        // A negative comparer result means operand1 sorts before operand2.
                        final boolean resultValue = comparisonResult < 0;

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // A null on either side gives false rather than null.
                    final boolean resultValue = false;

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 6: // less or equal
                if (operand1 != null && operand2 != null)
                {
                    if (operand1.getDataType().isNumber() || operand2.getDataType().isNumber())
                    {
                        // Same widest-type-first order, using less-or-equal in each branch.
                        if (eitherIs(12, operand1, operand2))
                        {
                            final double op1 = QueryNumber.getDouble(operand1);
                            final double op2 = QueryNumber.getDouble(operand2);
                            final boolean resultValue = (op1 <= op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(11, operand1, operand2))
                        {
                            final float op1 = QueryNumber.getFloat(operand1);
                            final float op2 = QueryNumber.getFloat(operand2);
                            final boolean resultValue = (op1 <= op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(10, operand1, operand2))
                        {
                            final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                            final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                            final boolean resultValue = DecimalOperator.lessEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else if (eitherIs(9, operand1, operand2))
                        {
                            final BigInteger op1 = QueryNumber.getInteger(operand1);
                            final BigInteger op2 = QueryNumber.getInteger(operand2);
                            final boolean resultValue = IntegerOperator.lessEqual(op1, op2);

                            result = BooleanValue.of(resultValue);
                        }
                        else
                        {
                            final long op1 = QueryNumber.getLong(operand1);
                            final long op2 = QueryNumber.getLong(operand2);
                            final boolean resultValue = (op1 <= op2);

                            result = BooleanValue.of(resultValue);
                        }
                    }
                    else
                    {
                        final int comparisonResult = DataComparer.singleton.compare(operand1, operand2);
                        final boolean resultValue = comparisonResult <= 0;

                        result = BooleanValue.of(resultValue);
                    }
                }
                else
                {
                    // A null on either side gives false, which keeps ordering comparisons
                    // two-valued.
                    final boolean resultValue = false;

                    result = BooleanValue.of(resultValue);
                }

                break;

            case 7: // and
                if (operand1 != null && operand2 != null)
                {
                    // With both operands present this is ordinary conjunction.
                    final boolean op1 = BooleanValue.unwrap(operand1);
                    final boolean op2 = BooleanValue.unwrap(operand2);
                    final boolean resultValue = op1 && op2;

                    result = BooleanValue.of(resultValue);
                }
                else
                {
                    // Three-valued logic: a known false decides the result even when the other
                    // side is null, e.g. null and false is false, while null and true, or two
                    // nulls, leave the result null.
                    final boolean operand1IsFalse = operand1 != null && !BooleanValue.unwrap(operand1);
                    final boolean operand2IsFalse = operand2 != null && !BooleanValue.unwrap(operand2);

                    if (operand1IsFalse || operand2IsFalse)
                    {
                        result = BooleanValue.of(false);
                    }
                }

                break;

            case 8: // or
                if (operand1 != null && operand2 != null)
                {
                    // With both operands present this is ordinary disjunction.
                    final boolean op1 = BooleanValue.unwrap(operand1);
                    final boolean op2 = BooleanValue.unwrap(operand2);
                    final boolean resultValue = op1 || op2;

                    result = BooleanValue.of(resultValue);
                }
                else
                {
                    // Three-valued logic: a known true decides the result, e.g. null or true is
                    // true, while null or false, or two nulls, leave the result null.
                    final boolean operand1IsTrue = operand1 != null && BooleanValue.unwrap(operand1);
                    final boolean operand2IsTrue = operand2 != null && BooleanValue.unwrap(operand2);

                    if (operand1IsTrue || operand2IsTrue)
                    {
                        result = BooleanValue.of(true);
                    }
                }

                break;

            case 11: // add
                // Arithmetic returns null when either operand is null, and it does not check
                // isNumber, so any non-null pair takes one of the numeric branches.
                if (operand1 != null && operand2 != null)
                {
                    // Same widest-type-first order as the comparisons, and the result type follows
                    // the chosen branch, e.g. a float plus a decimal gives a FloatValue.
                    if (eitherIs(12, operand1, operand2))
                    {
                        final double op1 = QueryNumber.getDouble(operand1);
                        final double op2 = QueryNumber.getDouble(operand2);
                        final double resultValue = op1 + op2;

                        result = DoubleValue.of(resultValue);
                    }
                    else if (eitherIs(11, operand1, operand2))
                    {
                        final float op1 = QueryNumber.getFloat(operand1);
                        final float op2 = QueryNumber.getFloat(operand2);
                        final float resultValue = op1 + op2;

                        result = FloatValue.of(resultValue);
                    }
                    else if (eitherIs(10, operand1, operand2))
                    {
                        final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                        final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                        final BigDecimal resultValue = DecimalOperator.add(op1, op2);

                        result = DecimalValue.of(resultValue);
                    }
                    else if (eitherIs(9, operand1, operand2))
                    {
                        final BigInteger op1 = QueryNumber.getInteger(operand1);
                        final BigInteger op2 = QueryNumber.getInteger(operand2);
                        final BigInteger resultValue = IntegerOperator.add(op1, op2);

                        result = IntegerValue.of(resultValue);
                    }
                    else
                    {
                        // Operands that are none of the four named numeric types are added as Java
                        // longs, so overflow wraps: the largest long plus 1 gives the smallest
                        // long.
                        final long op1 = QueryNumber.getLong(operand1);
                        final long op2 = QueryNumber.getLong(operand2);
                        final long resultValue = op1 + op2;

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            case 12: // subtract
                if (operand1 != null && operand2 != null)
                {
                    // Same type selection as add; a null on either side leaves the result null.
                    if (eitherIs(12, operand1, operand2))
                    {
                        final double op1 = QueryNumber.getDouble(operand1);
                        final double op2 = QueryNumber.getDouble(operand2);
                        final double resultValue = op1 - op2;

                        result = DoubleValue.of(resultValue);
                    }
                    else if (eitherIs(11, operand1, operand2))
                    {
                        final float op1 = QueryNumber.getFloat(operand1);
                        final float op2 = QueryNumber.getFloat(operand2);
                        final float resultValue = op1 - op2;

                        result = FloatValue.of(resultValue);
                    }
                    else if (eitherIs(10, operand1, operand2))
                    {
                        final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                        final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                        final BigDecimal resultValue = DecimalOperator.subtract(op1, op2);

                        result = DecimalValue.of(resultValue);
                    }
                    else if (eitherIs(9, operand1, operand2))
                    {
                        final BigInteger op1 = QueryNumber.getInteger(operand1);
                        final BigInteger op2 = QueryNumber.getInteger(operand2);
                        final BigInteger resultValue = IntegerOperator.subtract(op1, op2);

                        result = IntegerValue.of(resultValue);
                    }
                    else
                    {
                        // Long subtraction wraps on overflow in the same way as long addition.
                        final long op1 = QueryNumber.getLong(operand1);
                        final long op2 = QueryNumber.getLong(operand2);
                        final long resultValue = op1 - op2;

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            case 13: // multiply
                if (operand1 != null && operand2 != null)
                {
                    // Same type selection as add, so the product's type is the widest type present
                    // among the four named ones.
                    if (eitherIs(12, operand1, operand2))
                    {
                        final double op1 = QueryNumber.getDouble(operand1);
                        final double op2 = QueryNumber.getDouble(operand2);
                        final double resultValue = op1 * op2;

                        result = DoubleValue.of(resultValue);
                    }
                    else if (eitherIs(11, operand1, operand2))
                    {
                        final float op1 = QueryNumber.getFloat(operand1);
                        final float op2 = QueryNumber.getFloat(operand2);
                        final float resultValue = op1 * op2;

                        result = FloatValue.of(resultValue);
                    }
                    else if (eitherIs(10, operand1, operand2))
                    {
                        final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                        final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                        final BigDecimal resultValue = DecimalOperator.multiply(op1, op2);

                        result = DecimalValue.of(resultValue);
                    }
                    else if (eitherIs(9, operand1, operand2))
                    {
                        final BigInteger op1 = QueryNumber.getInteger(operand1);
                        final BigInteger op2 = QueryNumber.getInteger(operand2);
                        final BigInteger resultValue = IntegerOperator.multiply(op1, op2);

                        result = IntegerValue.of(resultValue);
                    }
                    else
                    {
                        // Long multiplication wraps on overflow, as Java long arithmetic does.
                        final long op1 = QueryNumber.getLong(operand1);
                        final long op2 = QueryNumber.getLong(operand2);
                        final long resultValue = op1 * op2;

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            case 14: // divide
                if (operand1 != null && operand2 != null)
                {
                    if (eitherIs(12, operand1, operand2))
                    {
                        // Double division by zero follows Java floating-point rules and gives an
                        // infinity or NaN instead of throwing, e.g. 1.0 divided by 0.0 is positive
                        // infinity.
                        final double op1 = QueryNumber.getDouble(operand1);
                        final double op2 = QueryNumber.getDouble(operand2);
                        final double resultValue = op1 / op2;

                        result = DoubleValue.of(resultValue);
                    }
                    else if (eitherIs(11, operand1, operand2))
                    {
                        // Float division by zero behaves like the double branch, giving an
                        // infinity or NaN.
                        final float op1 = QueryNumber.getFloat(operand1);
                        final float op2 = QueryNumber.getFloat(operand2);
                        final float resultValue = op1 / op2;

                        result = FloatValue.of(resultValue);
                    }
                    else if (eitherIs(10, operand1, operand2))
                    {
                        final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                        final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                        final BigDecimal resultValue = DecimalOperator.divide(op1, op2);

                        result = DecimalValue.of(resultValue);
                    }
                    else if (eitherIs(9, operand1, operand2))
                    {
                        final BigInteger op1 = QueryNumber.getInteger(operand1);
                        final BigInteger op2 = QueryNumber.getInteger(operand2);
                        final BigInteger resultValue = IntegerOperator.divide(op1, op2);

                        result = IntegerValue.of(resultValue);
                    }
                    else
                    {
                        // Long division truncates toward zero, e.g. -7 divided by 2 is -3, and a
                        // zero divisor throws ArithmeticException.
                        final long op1 = QueryNumber.getLong(operand1);
                        final long op2 = QueryNumber.getLong(operand2);
                        final long resultValue = op1 / op2;

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            case 15: // modulo
                if (operand1 != null && operand2 != null)
                {
                    if (eitherIs(12, operand1, operand2))
                    {
                        // Java's floating remainder takes the sign of the dividend, e.g. -7.5 %
                        // 2.0 is -1.5, and a zero divisor gives NaN.
                        final double op1 = QueryNumber.getDouble(operand1);
                        final double op2 = QueryNumber.getDouble(operand2);
                        final double resultValue = op1 % op2;

                        result = DoubleValue.of(resultValue);
                    }
                    else if (eitherIs(11, operand1, operand2))
                    {
                        final float op1 = QueryNumber.getFloat(operand1);
                        final float op2 = QueryNumber.getFloat(operand2);
                        final float resultValue = op1 % op2;

                        result = FloatValue.of(resultValue);
                    }
                    else if (eitherIs(10, operand1, operand2))
                    {
                        final BigDecimal op1 = QueryNumber.getDecimal(operand1);
                        final BigDecimal op2 = QueryNumber.getDecimal(operand2);
                        final BigDecimal resultValue = DecimalOperator.remainder(op1, op2);

                        result = DecimalValue.of(resultValue);
                    }
                    else if (eitherIs(9, operand1, operand2))
                    {
                        final BigInteger op1 = QueryNumber.getInteger(operand1);
                        final BigInteger op2 = QueryNumber.getInteger(operand2);
                        final BigInteger resultValue = IntegerOperator.remainder(op1, op2);

                        result = IntegerValue.of(resultValue);
                    }
                    else
                    {
                        // Long remainder takes the sign of the dividend, e.g. -7 % 3 is -1, and a
                        // zero divisor throws ArithmeticException.
                        final long op1 = QueryNumber.getLong(operand1);
                        final long op2 = QueryNumber.getLong(operand2);
                        final long resultValue = op1 % op2;

                        result = LongValue.of(resultValue);
                    }
                }

                break;

            default:
                // Binary operator codes without a case, and the unary codes 9 and 10 when given
                // other than one argument, are rejected here.
                throw DataQueryException.withMessage(CharBuffer.join2(
                    "Unsupported operator call: ",
                    ObjectFunction.toString(operator)));
            }
        }

        return result;
    }

    /**
     * Tells whether either operand's data type has the given code; a null operand never matches,
     * so with operand1 null and operand2 a double, eitherIs(12, ...) is still true.
     */
    private static boolean eitherIs(
        final int code,
        final DataValue operand1,
        final DataValue operand2)
    {
        final boolean isOperand1 = operand1 != null && operand1.getDataType().getCode() == code;
        final boolean result;

        // operand2 is checked for null separately because its type can only be read when it is
        // present.
        if (operand2 != null)
        {
            final boolean isOperand2 = operand2.getDataType().getCode() == code;

            result = isOperand1 || isOperand2;
        }
        else
        {
            result = isOperand1;
        }

        return result;
    }

    /**
     * Delegates to eitherIs with type code 17, so a null on one side does not stop a match on the
     * other.
     */
    private static boolean eitherIsEnum(final DataValue operand1, final DataValue operand2)
    {
        return eitherIs(17, operand1, operand2);
    }

    /**
     * Reduces a query expression to a plain value in contextData. The instanceof checks run before
     * the type-code switch, so property references, paths and QueryValue wrappers are handled
     * first; filters and query values are unwrapped and evaluated again, calls are applied, and
     * any other value is returned unchanged as a literal. A null value gives null.
     */
    public static DataValue evaluate(final DataValue value, final StructureBase contextData)
    {
        final DataValue result;

        if (value == null)
        {
            result = null;
        }
        else if (value instanceof PropertyInfo)
        {
            final PropertyInfo property = (PropertyInfo)value;

            // Without a context structure a property reference evaluates to null instead of
            // failing, so an expression can still be evaluated when there is no data to read from.
            if (contextData != null)
            {
                final StructureType structureType = contextData.getStructureType();
                // The property is looked up again by name in the context's own type, so a
                // reference built against one type is checked against the type actually being
                // read.
                final PropertyInfo definedProperty = structureType.getPropertyMap().get(property.getName());

                // If the name lookup and the reference do not pass NullableObject.hasValue, the
                // property is not readable from this type and the else branch throws naming both
                // the property and the type.
                if (NullableObject.hasValue(definedProperty, property))
                {
                    // A declared property with no value set is an error here rather than a null,
                    // and the message calls the value "complex" or "entity" from
                    // structureType.isComplex().
                    if (contextData.hasDataValue(property))
                    {
                        result = contextData.getDataValue(property);
                    }
                    else
                    {
                        final String kind = structureType.isComplex() ? "complex" : "entity";

                        throw DataQueryException.withMessage(CharBuffer.join5(
                            "The value of property '",
                            property.getQualifiedName(),
                            "' is undefined in the ",
                            kind,
                            " value!"));
                    }
                }
                else
                {
                    throw DataQueryException.withMessage(CharBuffer.join5(
                        "Property '",
                        property.getQualifiedName(),
                        "' cannot be obtained from a '",
                        structureType.getQualifiedName(),
                        "'!"));
                }
            }
            else
            {
                result = null;
            }
        }
        else if (value instanceof DataPath)
        {
            final DataPath path = (DataPath)value;

            // Paths are resolved segment by segment; a broken path gives null rather than an
            // exception.
            result = evaluatePath(path, contextData);
        }
        else if (value instanceof QueryValue)
        {
            final QueryValue queryValue = (QueryValue)value;
            final DataValue operand = queryValue.unwrap();

            // The wrapped operand is evaluated recursively, so nested wrappers are peeled until a
            // non-wrapper value is reached.
            result = evaluate(operand, contextData);
        }
        else
        {
            switch (value.getDataType().getCode())
            {
            case DataType.QUERY_FILTER:
                {
                    // A filter is evaluated as its inner value; matchFilter relies on this to get
                    // the filter's boolean result.
                    final QueryFilter filter = Any_as_data_QueryFilter.cast(value);
                    final DataValue operand = filter.getValue();

                    result = evaluate(operand, contextData);
                }

                break;

            case DataType.QUERY_FUNCTION_CALL:
                {
                    final QueryFunctionCall call = Any_as_data_QueryFunctionCall.cast(value);

                    // Function arguments are evaluated inside applyFunction against the same
                    // context, which can call back into evaluate.
                    result = applyFunction(call, contextData);
                }

                break;

            case DataType.QUERY_OPERATOR_CALL:
                {
                    final QueryOperatorCall call = Any_as_data_QueryOperatorCall.cast(value);

                    // Operator operands are evaluated inside applyOperator against the same
                    // context, so nested comparisons and logic recurse through here.
                    result = applyOperator(call, contextData);
                }

                break;

            default:
                // Literals and other non-query values evaluate to themselves.
                result = value;
            }
        }

        return result;
    }

    /**
     * Resolves a property path by first resolving its parent recursively, so segments are read
     * from the outermost one inward, e.g. a/b/c reads a in contextData, then b in a's value, then
     * c in b's value. If any step yields something that is not a structure, or the context is
     * null, the result is null rather than an error.
     */
    public static DataValue evaluatePath(final DataPath dataPath, final StructureBase contextData)
    {
        StructureBase structureBase = contextData;
        final DataPath parent = dataPath.getParentPath();
        DataValue dataValue = null;

        if (parent != null)
        {
            final DataValue firstNavigationValue = evaluatePath(parent, structureBase);

            // A parent that resolves to null or to a non-structure value ends the walk, and the
            // final value stays null.
            if (firstNavigationValue instanceof StructureBase)
            {
                structureBase = (StructureBase)firstNavigationValue;
            }
            else
            {
                structureBase = null;
            }
        }

        if (structureBase != null)
        {
            final StructureType structureType = structureBase.getStructureType();
            String propertyName;

            // The name comes from the defined property when one is set, otherwise from the dynamic
            // property name, and the last branch uses "???" as the lookup name.
            if (dataPath.getDefinedProperty() != null)
            {
                final PropertyInfo definedProperty = (PropertyInfo)NullableObject.getValue(dataPath.getDefinedProperty());

                propertyName = definedProperty.getName();
            }
            else if (dataPath.getDynamicProperty() != null)
            {
                propertyName = NullableString.getValue(dataPath.getDynamicProperty());
            }
            else
            {
                propertyName = "???";
            }

            // The name is looked up in the current structure's type, not in the type the path was
            // built for.
            final PropertyInfo property = structureType.getPropertyMap().get(propertyName);

            if (property != null)
            {
                // A declared property is read directly from the structure.
                dataValue = structureBase.getDataValue(property);
            }
            else if (structureType.isOpenType())
            {
                // An undeclared name is read from the dynamic properties only when the type is
                // open; for a closed type the result stays null.
                dataValue = structureBase.getDynamicProperties().get(propertyName);
            }
        }

        return dataValue;
    }

    /**
     * Evaluates the operand and returns it as a StringValue: null stays null, a StringValue is
     * returned as is, and any other value is wrapped from its toString text.
     */
    public static StringValue evaluateString(final DataValue operand, final StructureBase contextData)
    {
        final DataValue argument = evaluate(operand, contextData);
        final StringValue result;

        if (argument == null)
        {
            result = null;
        }
        else if (argument instanceof StringValue)
        {
            result = (StringValue)argument;
        }
        else
        {
            // This conversion is what lets string functions accept non-string arguments.
            result = StringValue.of(argument.toString());
        }

        return result;
    }

    /**
     * Returns the value as an EnumValue, or throws DataQueryException wrapping a CastException
     * when it is not one; applyOperator uses it to reach an enum's underlying value.
     */
    private static EnumValue getEnumValue(final DataValue value)
    {
        final EnumValue result;

        if (value instanceof EnumValue)
        {
            result = (EnumValue)value;
        }
        else
        {
            throw DataQueryException.withCause(CastException.cannotCast(value, "com.sap.xscript.data.EnumValue"));
        }

        return result;
    }

    /**
     * Decides whether contextData satisfies the filter: no filter matches everything, a null
     * result does not match, a BooleanValue result is used as is, and any other result type
     * throws. Because null means no match, a condition such as null and true, which evaluates to
     * null, rejects the value.
     */
    public static boolean matchFilter(final QueryFilter filter, final StructureBase contextData)
    {
        final boolean isMatch;

        if (filter != null)
        {
            final DataValue resultValue = evaluate(filter, contextData);

            if (resultValue == null)
            {
                // Three-valued logic collapses here: an unknown result counts as no match.
                isMatch = false;
            }
            else if (resultValue instanceof BooleanValue)
            {
                final BooleanValue booleanResultValue = (BooleanValue)resultValue;

                isMatch = BooleanValue.unwrap(booleanResultValue);
            }
            else
            {
                // A filter that evaluates to a non-boolean, such as a bare number or string, is a
                // query error rather than a silent mismatch.
                throw DataQueryException.withMessage(CharBuffer.join2(
                    CharBuffer.join2("Result of query filter has data type '", ObjectFunction.toString(resultValue.getDataType())),
                    "', which cannot be converted to type 'boolean'."));
            }
        }
        else
        {
            // A missing filter places no condition, so every value matches.
            isMatch = true;
        }

        return isMatch;
    }
}
