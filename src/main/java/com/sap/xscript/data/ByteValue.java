package com.sap.xscript.data;

import com.sap.xscript.core.CastException;
import com.sap.xscript.core.NullableByte;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.SchemaFormat;

// Immutable boxed byte value. Use of() to create an instance.
// The special 'null' value is represented through the value null.
public class ByteValue extends DataValue
{
    // Constant value 0.
    public static final ByteValue zero = ByteValue.of((byte) 0);

    // Compare left with right.
    public static int compare(final ByteValue left, final ByteValue right)
    {
        // Uses signed order, so (byte) 0x80, which is -128, sorts before 0. Both arguments must be
        // non-null.
        byte x = left.getValue();
        byte y = right.getValue();
        return ( x == y ) ? 0 : ( x < y ) ? -1 : 1;
    }

    // Return true if left is equal to right.
    public static boolean equal(final ByteValue left, final ByteValue right)
    {
        // Two nulls are equal. A null and a non-null are not.
        if ( left != null && right != null ) {
            return ( left.getValue() != right.getValue() ) ? false : true;
        }
        return ( left == null ) != ( right == null ) ? false : true;
    }

    // Return true if this value is equal to obj.
    public boolean equals(final Object obj)
    {
        // instanceof is false for null and for other types, so unwrap cannot throw here.
        return obj instanceof ByteValue && ByteValue.unwrap(obj) == this.getValue();
    }

    // Convert the value to a byte.
    public static byte getByte(final Object value)
    {
        // Throws CastException for anything that is not a ByteValue, including null.
        return ByteValue.unwrap(value);
    }

    // Get the data type of this value.
    public DataType getDataType()
    {
        return BasicType.BYTE;
    }

    // Unboxed value of this boxed byte value.
    public byte getValue()
    {
        return _value;
    }

    // Returns the type code of this value.
    public int getTypeCode()
    {
        return 5;
    }

    // Returns a hash code of this value.
    public int hashCode()
    {
        // The hash comes from the formatted string. Values with equal bytes give equal strings, so
        // the hash stays consistent with equals.
        return PearsonHashing.hashString(this.toString());
    }

    // Boxes the specified byte.
    public static ByteValue of(final byte value)
    {
        // Each call creates a new instance, so compare with equals or equal, not ==.
        return new ByteValue(value);
    }

    // Boxes the specified nullable byte.
    public static ByteValue ofNullable(final Byte value)
    {
        // A null Byte maps to the null ByteValue.
        return ( value == null ) ? null : new ByteValue(NullableByte.getValue(value));
    }

    // Converts the specified byte value to a nullable byte.
    public static Byte toNullable(final Object nullable)
    {
        // Null in gives null out. Any other argument that is not a ByteValue throws CastException.
        return ( nullable == null ) ? null : NullableByte.withValue(ByteValue.unwrap(nullable));
    }

    // Return string representation of this value.
    public String toString()
    {
        return SchemaFormat.formatByte(this.getValue());
    }

    // Convert the value to a byte.
    public static byte unwrap(final Object value)
    {
        if ( value instanceof ByteValue ) {
            return ((ByteValue) value).getValue();
        }
        throw CastException.cannotCast(value, "byte");
    }

    private ByteValue()
    {
    }

    // Initialize the byte value.
    private ByteValue(final byte value)
    {
        _value = value;
    }

    private byte _value = 0;
}
