/*
 * Static helpers treat a boxed Character as an optional value, where null means absent. equal and
 * notEqual compare the unboxed chars only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and uses CharFunction.toString otherwise.
 */
package com.sap.xscript.core;

public abstract class NullableChar {
    /**
     * Two absent values are equal and an absent value never equals a present one: equal(null,
     * null) is true, equal(null, 'a') is false.
     */
    public static boolean equal(final Character left, final Character right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            char leftValue = getValue(left);
            char rightValue = getValue(right);
            result = (getValue(Character.valueOf(leftValue)) == getValue(Character.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static char getValue(final Character value) {
        if (value == null) throw new NullValueException();
        return value.charValue();
    }

    public static boolean hasValue(final Character left, final char right) {
        // A null left side gives false rather than throwing from getValue.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Character left, final Character right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            char leftValue = getValue(left);
            char rightValue = getValue(right);
            result = (getValue(Character.valueOf(leftValue)) != getValue(Character.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Character value) {
        return ((value == null) ? "null" : CharFunction.toString(getValue(value)));
    }

    public static Character withValue(final char value) {
        return Character.valueOf(value);
    }

    public static boolean isNull(final Character value) {
        return (value == null);
    }

    public static boolean notNull(final Character value) {
        return (value != null);
    }

    public static Character nullValue() {
        return null;
    }
}
