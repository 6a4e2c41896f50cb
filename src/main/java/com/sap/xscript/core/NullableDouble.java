/*
 * Static helpers treat a boxed Double as an optional value, where null means absent. equal and
 * notEqual compare the unboxed doubles with == only when both sides are present and otherwise
 * compare presence alone. getValue is the single unboxing point and throws NullValueException on
 * null. toString prints "null" or uses SchemaFormat.formatDouble.
 */
package com.sap.xscript.core;

public abstract class NullableDouble {
    /**
     * Because primitive == is used, NaN never equals itself and 0.0 equals -0.0. Two absent values
     * are equal.
     */
    public static boolean equal(final Double left, final Double right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            double leftValue = getValue(left);
            double rightValue = getValue(right);
            result = (getValue(Double.valueOf(leftValue)) == getValue(Double.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static double getValue(final Double value) {
        if (value == null) throw new NullValueException();
        return value.doubleValue();
    }

    public static boolean hasValue(final Double left, final double right) {
        // A null left side gives false. A present NaN never matches, even a NaN on the right.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Double left, final Double right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            double leftValue = getValue(left);
            double rightValue = getValue(right);
            result = (getValue(Double.valueOf(leftValue)) != getValue(Double.valueOf(rightValue)));
        } else {
            // Mirrors equal, so two NaN values are not equal and notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Double value) {
        return ((value == null) ? "null" : SchemaFormat.formatDouble(getValue(value)));
    }

    public static Double withValue(final double value) {
        return Double.valueOf(value);
    }

    public static boolean isNull(final Double value) {
        return (value == null);
    }

    public static boolean notNull(final Double value) {
        return (value != null);
    }

    public static Double nullValue() {
        return null;
    }
}
