package com.sap.xscript.data;

/**
 * A boolean wrapper; of() always returns one of two shared instances.
 */
public class BooleanValue extends com.sap.xscript.data.DataValue
{
    private BooleanValue()
    {
    }

    /**
     * Compares two booleans. A false becomes lower in the order than true.
     */
    public static int compare(final com.sap.xscript.data.BooleanValue $l, final com.sap.xscript.data.BooleanValue $r)
    {
        // false sorts before true; the result is -1, 0 or 1. Neither argument may be null.
        return (($l.getValue() ? 1 : 0) - ($r.getValue() ? 1 : 0));
    }

    /**
     * Compares the two values for equality. Two <code>null</code> values are considered <code>equal</code>.
     */
    public static boolean equal(final com.sap.xscript.data.BooleanValue $l, final com.sap.xscript.data.BooleanValue $r)
    {
        // Both null gives true; exactly one null gives false.
        return (($l != null) && ($r != null)) ? (($l.getValue() == $r.getValue())) : (($l == null) == ($r == null));
    }

    /**
     * Partial <code>equals</code> implementation as required by Java.
     */
    @Override
    public boolean equals(final java.lang.Object $any)
    {
        // Compares by value, so this stays correct even for instances not obtained from of().
        return $any instanceof com.sap.xscript.data.BooleanValue && unwrap($any) == getValue();
    }

    public static boolean getBoolean(final java.lang.Object $value)
    {
        return unwrap($value);
    }

    @Override
    public com.sap.xscript.data.DataType getDataType()
    {
        return com.sap.xscript.data.BasicType.BOOLEAN;
    }

    @Override
    public int getTypeCode()
    {
        // Must match this type's index in the BasicTypes table (code 3).
        return 0x03;
    }

    private boolean value_ = false;

    public boolean getValue()
    {
        return value_;
    }

    /**
     * Partial <code>hashCode</code> implementation as required by Java.
     */
    @Override
    public int hashCode()
    {
        // Hashes the schema text, so equal values hash equally.
        return com.sap.xscript.core.PearsonHashing.hashString(this.toString());
    }

    /**
     * Wraps a boolean value into a shared {@link BooleanValue} instance.
     */
    public static com.sap.xscript.data.BooleanValue of(final boolean $v)
    {
        // Always returns a shared instance, so callers may compare results by reference.
        return $v ? (trueValue) : (falseValue);
    }

    /**
     * These must be initialized before any static code elsewhere calls of(); otherwise of() would
     * return null.
     */
    private static final com.sap.xscript.data.BooleanValue falseValue = _new1(false);

    private static final com.sap.xscript.data.BooleanValue trueValue = _new1(true);

    /**
     * Wraps a boolean into a {@link BooleanValue}. A null value yields <code>null</code>.
     */
    public static com.sap.xscript.data.BooleanValue ofNullable(final java.lang.Boolean $v)
    {
        // Unboxes the value and reuses the shared instances.
        return $v == null ? null : of(com.sap.xscript.core.NullableBoolean.getValue($v));
    }

    public static java.lang.Boolean toNullable(final java.lang.Object $value)
    {
        // null maps to null; a non-boolean value throws.
        return $value == null ? null : com.sap.xscript.core.NullableBoolean.withValue(unwrap($value));
    }

    /**
     * Returns the value formatted as schema boolean text.
     */
    @Override
    public java.lang.String toString()
    {
        return com.sap.xscript.core.SchemaFormat.formatBoolean(this.getValue());
    }

    /**
     * Unwraps a DataValue that wraps a Boolean (or NullableBoolean) value. If the argument value
     * cannot be unwrapped, an exception is thrown.
     */
    public static boolean unwrap(final java.lang.Object $value)
    {
        if (! ($value instanceof com.sap.xscript.data.BooleanValue))
        {
            // The type name "boolean" appears in the CastException message.
            throw com.sap.xscript.core.CastException.cannotCast($value, "boolean");
        }

        return (((com.sap.xscript.data.BooleanValue) $value)).getValue();
    }

    private static com.sap.xscript.data.BooleanValue _new1(final boolean $value)
    {
        final BooleanValue _inst = new BooleanValue();
        _inst.value_ = $value;
        return _inst;
    }
}
