/*
 * Static helpers treat a boxed Short as an optional value, where null means absent. equal and
 * notEqual compare the unboxed shorts only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and uses SchemaFormat.formatShort otherwise.
 */
package com.sap.xscript.core;

public abstract class NullableShort {
    /**
     * Values are compared as primitives, so two separately boxed equal shorts match. Two absent
     * values are equal.
     */
    public static boolean equal(final Short left, final Short right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            short leftValue = getValue(left);
            short rightValue = getValue(right);
            result = (getValue(Short.valueOf(leftValue)) == getValue(Short.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static short getValue(final Short value) {
        if (value == null) throw new NullValueException();
        return value.shortValue();
    }

    public static boolean hasValue(final Short left, final short right) {
        // A null left side gives false rather than throwing from getValue.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Short left, final Short right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            short leftValue = getValue(left);
            short rightValue = getValue(right);
            result = (getValue(Short.valueOf(leftValue)) != getValue(Short.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Short value) {
        return ((value == null) ? "null" : SchemaFormat.formatShort(getValue(value)));
    }

    public static Short withValue(final short value) {
        return Short.valueOf(value);
    }

    public static boolean isNull(final Short value) {
        return (value == null);
    }

    public static boolean notNull(final Short value) {
        return (value != null);
    }

    public static Short nullValue() {
        return null;
    }
}
