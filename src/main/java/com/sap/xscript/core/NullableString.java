/*
 * Static helpers treat a String reference as an optional value, where null means absent. When both
 * sides are present, equal and notEqual test whether StringOperator.compare returns zero.
 * Otherwise only presence is compared. hasValue goes through StringOperator.equal instead, and
 * getValue throws NullValueException on null.
 */
package com.sap.xscript.core;

public abstract class NullableString {
    /**
     * Compares content, not references. Two absent strings are equal and an absent string never
     * equals a present one.
     */
    public static boolean equal(final String left, final String right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            result = (StringOperator.compare(getValue(left), getValue(right)) == 0);
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String getValue(final String value) {
        if (value == null) throw new NullValueException();
        return value;
    }

    public static boolean hasValue(final String left, final String right) {
        // A null left side gives false. The right side is passed on without a null check.
        return ((left != null) && (StringOperator.equal(getValue(left), right)));
    }

    public static int lengthWithDefault(final String value, final int defaultLength) {
        // Lets callers measure without a null check: lengthWithDefault(null, -1) is -1 and
        // lengthWithDefault("abc", -1) is 3.
        return ((value == null) ? defaultLength : value.length());
    }

    public static boolean notEqual(final String left, final String right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            result = (StringOperator.compare(getValue(left), getValue(right)) != 0);
        } else {
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final String value) {
        // An absent value and the four-character string "null" produce the same text.
        return ((value == null) ? "null" : getValue(value));
    }

    public static boolean isNull(final String value) {
        return (value == null);
    }

    public static boolean notNull(final String value) {
        return (value != null);
    }

    public static String nullValue() {
        return null;
    }

    public static String withValue(final String value) {
        // Returns null unchanged.
        return value;
    }
}
