package com.sap.xscript.data;

/**
 * An immutable-style wrapper around a byte array, with content-based equality. The array itself is
 * not copied.
 */
public class BinaryValue extends com.sap.xscript.data.DataValue
{
    private BinaryValue()
    {
    }

    /**
     * Compares two binaries by their byte content.
     */
    public static int compare(final com.sap.xscript.data.BinaryValue $l, final com.sap.xscript.data.BinaryValue $r)
    {
        // Neither argument may be null; unlike equal, there is no null handling here.
        return com.sap.xscript.core.BinaryFunction.compareTo($l.getValue(), $r.getValue());
    }

    /**
     * Compares the two values for equality. Two <code>null</code> values are considered <code>equal</code>.
     */
    public static boolean equal(final com.sap.xscript.data.BinaryValue $l, final com.sap.xscript.data.BinaryValue $r)
    {
        // Both null gives true; exactly one null gives false; otherwise the bytes are compared.
        return (($l != null) && ($r != null)) ? (com.sap.xscript.core.BinaryOperator.equal($l.getValue(), $r.getValue())) : (($l == null) == ($r == null));
    }

    /**
     * Partial <code>equals</code> implementation as required by Java.
     */
    @Override
    public boolean equals(final java.lang.Object $any)
    {
        // Content equality, consistent with hashCode, which hashes the same bytes through their
        // text form.
        return $any instanceof com.sap.xscript.data.BinaryValue && com.sap.xscript.core.BinaryOperator.equal(unwrap($any), this.getValue());
    }

    public static byte[] getBinary(final java.lang.Object $value)
    {
        return unwrap($value);
    }

    @Override
    public com.sap.xscript.data.DataType getDataType()
    {
        return com.sap.xscript.data.BasicType.BINARY;
    }

    @Override
    public int getTypeCode()
    {
        // Must match this type's index in the BasicTypes table (code 2).
        return 0x02;
    }

    /**
     * Defaults to an empty array so that getValue never returns null.
     */
    private byte[] value_ = new byte[0];

    public byte[] getValue()
    {
        // Returns the internal array, so a caller can change the wrapped bytes.
        return value_;
    }

    /**
     * Partial <code>hashCode</code> implementation as required by Java.
     */
    @Override
    public int hashCode()
    {
        // Hashes the base-16 text, so equal content gives equal hashes. This costs a string
        // allocation on each call.
        return com.sap.xscript.core.PearsonHashing.hashString(this.toString());
    }

    /**
     * Wraps a non-null binary value into a {@link BinaryValue}.
     */
    public static com.sap.xscript.data.BinaryValue of(final byte[] $v)
    {
        if ($v == null)
        {
            // null is not wrapped; callers who accept null must use ofNullable.
            throw com.sap.xscript.core.UsageException.withMessage("Use BinaryValue.ofNullable, not BinaryValue.of, with null values.");
        }

        return _new1($v);
    }

    /**
     * Wraps binary into a {@link BinaryValue}. A null value yields <code>null</code>.
     */
    public static com.sap.xscript.data.BinaryValue ofNullable(final byte[] $v)
    {
        if ($v == null)
        {
            return null;
        }
        else
        {
            // Returns a new wrapper on each call, unlike BooleanValue, which reuses two shared
            // instances.
            return _new1(com.sap.xscript.core.NullableBinary.getValue($v));
        }

    }

    public static byte[] toNullable(final java.lang.Object $value)
    {
        // A null value returns null instead of throwing; other non-binary values still throw.
        return $value == null ? null : unwrap($value);
    }

    /**
     * Returns the value formatted as base-16 text.
     */
    @Override
    public java.lang.String toString()
    {
        return com.sap.xscript.core.Base16Binary.format(this.getValue());
    }

    /**
     * Unwraps a DataValue that wraps a Binary (or NullableBinary) value. If the argument value
     * cannot be unwrapped, an exception is thrown.
     */
    public static byte[] unwrap(final java.lang.Object $value)
    {
        if (! ($value instanceof com.sap.xscript.data.BinaryValue))
        {
            // The type name "binary" appears in the CastException message.
            throw com.sap.xscript.core.CastException.cannotCast($value, "binary");
        }

        return (((com.sap.xscript.data.BinaryValue) $value)).getValue();
    }

    private static com.sap.xscript.data.BinaryValue _new1(final byte[] $value)
    {
        final BinaryValue _inst = new BinaryValue();
        _inst.value_ = $value;
        return _inst;
    }

    /**
     * A shared instance: since getValue exposes the array, writing into it would affect every user
     * of the instance.
     */
    public static final com.sap.xscript.data.BinaryValue empty = of(new byte[0]);
}
