/*
 * Static helpers treat a boxed Byte as an optional value, where null means absent. equal and
 * notEqual compare the unboxed bytes only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and uses SchemaFormat.formatByte otherwise.
 */
package com.sap.xscript.core;

public abstract class NullableByte {
    /**
     * Two absent values are equal and an absent value never equals a present one: equal(null,
     * null) is true, equal(null, 0) is false.
     */
    public static boolean equal(final Byte left, final Byte right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            byte leftValue = getValue(left);
            byte rightValue = getValue(right);
            result = (getValue(Byte.valueOf(leftValue)) == getValue(Byte.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static byte getValue(final Byte value) {
        if (value == null) throw new NullValueException();
        return value.byteValue();
    }

    public static boolean hasValue(final Byte left, final byte right) {
        // A null left side gives false rather than throwing from getValue.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Byte left, final Byte right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            byte leftValue = getValue(left);
            byte rightValue = getValue(right);
            result = (getValue(Byte.valueOf(leftValue)) != getValue(Byte.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Byte value) {
        return ((value == null) ? "null" : SchemaFormat.formatByte(getValue(value)));
    }

    public static Byte withValue(final byte value) {
        return Byte.valueOf(value);
    }

    public static boolean isNull(final Byte value) {
        return (value == null);
    }

    public static boolean notNull(final Byte value) {
        return (value != null);
    }

    public static Byte nullValue() {
        return null;
    }
}
