/*
 * Static helpers treat a boxed Integer as an optional value, where null means absent. equal and
 * notEqual compare the unboxed ints only when both sides are present and otherwise compare
 * presence alone. getValue is the single unboxing point and throws NullValueException on null.
 * toString prints "null" for an absent value and uses SchemaFormat.formatInt otherwise.
 */
package com.sap.xscript.core;

public abstract class NullableInt {
    /**
     * Values are compared as primitives, not as Integer references, so two equal ints match even
     * when they are boxed separately. Two absent values are equal.
     */
    public static boolean equal(final Integer left, final Integer right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            int leftValue = getValue(left);
            int rightValue = getValue(right);
            result = (getValue(Integer.valueOf(leftValue)) == getValue(Integer.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static int getValue(final Integer value) {
        if (value == null) throw new NullValueException();
        return value.intValue();
    }

    public static boolean hasValue(final Integer left, final int right) {
        // A null left side gives false rather than throwing from getValue.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Integer left, final Integer right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            int leftValue = getValue(left);
            int rightValue = getValue(right);
            result = (getValue(Integer.valueOf(leftValue)) != getValue(Integer.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, 3) is true.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Integer value) {
        return ((value == null) ? "null" : SchemaFormat.formatInt(getValue(value)));
    }

    public static Integer withValue(final int value) {
        return Integer.valueOf(value);
    }

    public static boolean isNull(final Integer value) {
        return (value == null);
    }

    public static boolean notNull(final Integer value) {
        return (value != null);
    }

    public static Integer nullValue() {
        return null;
    }
}
