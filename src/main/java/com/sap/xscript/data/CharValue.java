/*
 * Boxes a single char as a DataValue of BasicType.CHAR. It provides null-aware comparison,
 * conversion to and from Character, and unwrapping from any Object. Instances are built only
 * through the static factories.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.NullableChar;
import com.sap.xscript.core.PearsonHashing;

public class CharValue extends DataValue
{
    private char value_ = (char)0;
    private CharValue()
    {
    }

    /**
     * null sorts before any value. compare(null, x) gives 0 - 1 = -1, and compare(null, null)
     * gives 0.
     */
    public static int compare(
        final CharValue left,
        final CharValue right)
    {
        int result = 0;

        if (left != null && right != null)
        {
            char first  = left.getValue();
            char second = right.getValue();

            if (first != second)
            {
                result = ((first < second) ? -1 : 1);
            }
        }
        else
        {
            boolean needLeft  = (left  != null);
            boolean needRight = (right != null);

            result = ((needLeft ? 1 : 0) - (needRight ? 1 : 0));
        }

        return result;
    }

    /**
     * Two nulls count as equal; one null and one value do not.
     */
    public static boolean equal(
        final CharValue left,
        final CharValue right)
    {
        if (left != null && right != null)
        {
            char first  = left.getValue();
            char second = right.getValue();

            return (first == second);
        }

        boolean nullLeft  = (left  == null);
        boolean nullRight = (right == null);

        return (nullLeft == nullRight);
    }

    /**
     * Compares only the char, so two distinct instances holding 'a' are equal.
     */
    public boolean equals(final Object value)
    {
        if (value instanceof CharValue)
        {
            char ch = CharValue.unwrap(value);
            return (ch == this.getValue());
        }

        return false;
    }

    public static char getChar(final Object value)
    {
        return CharValue.unwrap(value);
    }

    public DataType getDataType()
    {
        return BasicType.CHAR;
    }

    public char getValue()
    {
        return value_;
    }

    /**
     * Hashes the string form of the char, so values that are equal under equals get the same hash.
     */
    public int hashCode()
    {
        return PearsonHashing.hashString(toString());
    }

    public static CharValue of(final char value)
    {
        return CharValue.create(value);
    }

    /**
     * Maps a null Character to a null CharValue instead of throwing.
     */
    public static CharValue ofNullable(final Character value)
    {
        return (value == null) ? null : CharValue.create(NullableChar.getValue(value));
    }

    public static Character toNullable(final Object value)
    {
        return (value == null) ? null : NullableChar.withValue(CharValue.unwrap(value));
    }

    public String toString()
    {
        return CharFunction.toString(this.getValue());
    }

    /**
     * Any non-CharValue, including null, makes CastException.cannotCast throw with "char" as the
     * target.
     */
    public static char unwrap(final Object value)
    {
        if (!(value instanceof CharValue))
        {
            throw CastException.cannotCast(
                value,
                "char");
        }

        return ((CharValue)value).getValue();
    }

    private static CharValue create(final char value)
    {
        CharValue result = new CharValue();

        result.value_ = value;

        return result;
    }

    public int getTypeCode()
    {
        return 4;
    }
}
