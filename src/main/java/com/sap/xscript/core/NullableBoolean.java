/*
 * Static helpers treat a boxed Boolean as an optional value, where null means absent. equal and
 * notEqual compare the unboxed values only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and passes present ones to
 * SchemaFormat.formatBoolean.
 */
package com.sap.xscript.core;

public abstract class NullableBoolean {
    /**
     * Two absent values count as equal, and an absent value never equals a present one:
     * equal(null, null) is true, while equal(null, false) is false.
     */
    public static boolean equal(final Boolean left, final Boolean right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            boolean leftValue = getValue(left);
            boolean rightValue = getValue(right);
            result = (getValue(Boolean.valueOf(leftValue)) == getValue(Boolean.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the two presence flags match only
            // when both sides are null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static boolean getValue(final Boolean value) {
        if (value == null) throw new NullValueException();
        return value.booleanValue();
    }

    public static boolean hasValue(final Boolean left, final boolean right) {
        // A null left side never matches, so hasValue(null, false) returns false instead of
        // reaching getValue and throwing.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Boolean left, final Boolean right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            boolean leftValue = getValue(left);
            boolean rightValue = getValue(right);
            result = (getValue(Boolean.valueOf(leftValue)) != getValue(Boolean.valueOf(rightValue)));
        } else {
            // Mirrors equal: notEqual(null, true) is true and notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Boolean value) {
        return ((value == null) ? "null" : SchemaFormat.formatBoolean(getValue(value)));
    }

    public static Boolean withValue(final boolean value) {
        return Boolean.valueOf(value);
    }

    public static boolean isNull(final Boolean value) {
        return (value == null);
    }

    public static boolean notNull(final Boolean value) {
        return (value != null);
    }

    public static Boolean nullValue() {
        return null;
    }
}
