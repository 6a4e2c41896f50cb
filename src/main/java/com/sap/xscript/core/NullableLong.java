/*
 * Static helpers treat a boxed Long as an optional value, where null means absent. equal and
 * notEqual compare the unboxed longs only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and uses SchemaFormat.formatLong otherwise.
 */
package com.sap.xscript.core;

public abstract class NullableLong {
    /**
     * Values are compared as primitives, so two separately boxed equal longs match. Two absent
     * values are equal.
     */
    public static boolean equal(final Long left, final Long right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            long leftValue = getValue(left);
            long rightValue = getValue(right);
            result = (getValue(Long.valueOf(leftValue)) == getValue(Long.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static long getValue(final Long value) {
        if (value == null) throw new NullValueException();
        return value.longValue();
    }

    public static boolean hasValue(final Long left, final long right) {
        // A null left side gives false rather than throwing from getValue.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Long left, final Long right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            long leftValue = getValue(left);
            long rightValue = getValue(right);
            result = (getValue(Long.valueOf(leftValue)) != getValue(Long.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Long value) {
        return ((value == null) ? "null" : SchemaFormat.formatLong(getValue(value)));
    }

    public static Long withValue(final long value) {
        return Long.valueOf(value);
    }

    public static boolean isNull(final Long value) {
        return (value == null);
    }

    public static boolean notNull(final Long value) {
        return (value != null);
    }

    public static Long nullValue() {
        return null;
    }
}
