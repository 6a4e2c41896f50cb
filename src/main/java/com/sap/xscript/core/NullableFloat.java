/*
 * Static helpers treat a boxed Float as an optional value, where null means absent. equal and
 * notEqual compare the unboxed floats with == only when both sides are present and otherwise
 * compare presence alone. getValue is the single unboxing point and throws NullValueException on
 * null. toString prints "null" or uses SchemaFormat.formatFloat.
 */
package com.sap.xscript.core;

public abstract class NullableFloat {
    /**
     * Because primitive == is used, NaN never equals itself and 0.0f equals -0.0f. Two absent
     * values are equal.
     */
    public static boolean equal(final Float left, final Float right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            float leftValue = getValue(left);
            float rightValue = getValue(right);
            result = (getValue(Float.valueOf(leftValue)) == getValue(Float.valueOf(rightValue)));
        } else {
            // Reached only when at least one side is null, so the flags match only when both are
            // null.
            result = (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
        }
        return result;
    }

    public static float getValue(final Float value) {
        if (value == null) throw new NullValueException();
        return value.floatValue();
    }

    public static boolean hasValue(final Float left, final float right) {
        // A null left side gives false. A present NaN never matches.
        return ((left != null) && (getValue(left) == right));
    }

    public static boolean notEqual(final Float left, final Float right) {
        boolean result = true;
        if ((left != null) && (right != null)) {
            float leftValue = getValue(left);
            float rightValue = getValue(right);
            result = (getValue(Float.valueOf(leftValue)) != getValue(Float.valueOf(rightValue)));
        } else {
            // Mirrors equal, so notEqual(null, null) is false.
            result = (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
        }
        return result;
    }

    public static String toString(final Float value) {
        return ((value == null) ? "null" : SchemaFormat.formatFloat(getValue(value)));
    }

    public static Float withValue(final float value) {
        return Float.valueOf(value);
    }

    public static boolean isNull(final Float value) {
        return (value == null);
    }

    public static boolean notNull(final Float value) {
        return (value != null);
    }

    public static Float nullValue() {
        return null;
    }
}
