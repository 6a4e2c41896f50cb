/*
 * Static helpers treat any Object reference as an optional value, where null means absent. When
 * both sides are present, equal, notEqual and hasValue compare by reference identity, not by
 * equals. Text output prints "null" for an absent value and otherwise goes to ObjectFunction,
 * which routes toJSON on to ConvertDataValue.
 */
package com.sap.xscript.core;

public abstract class NullableObject {
    public static boolean equal(final Object left, final Object right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            // Uses == on references, so two distinct objects with equal contents are reported
            // unequal.
            result = (getValue(left) == getValue(right));
        } else {
            // Two absent values are equal and one absent value never equals a present one.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static Object getValue(final Object value) {
        if (value == null) throw new NullValueException();
        return value;
    }

    public static boolean hasValue(final Object left, final Object right) {
        // Also uses identity. A null left side gives false even when right is null.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Object left, final Object right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            result = (getValue(left) != getValue(right));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toJSON(final Object value) {
        return ((value == null) ? "null" : ObjectFunction.toJSON(value));
    }

    public static String toString(final Object value) {
        return ((value == null) ? "null" : ObjectFunction.toString(value));
    }

    public static boolean isNull(final Object value) {
        return (value == null);
    }

    public static boolean notNull(final Object value) {
        return (value != null);
    }

    public static Object nullValue() {
        return null;
    }

    /**
     * Returns null unchanged.
     */
    public static Object withValue(final Object value) {
        return value;
    }
}
