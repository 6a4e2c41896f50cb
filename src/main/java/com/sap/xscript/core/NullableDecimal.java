/*
 * Static helpers treat a BigDecimal reference as an optional value, where null means absent. When
 * both sides are present, equality is delegated to DecimalOperator. Otherwise only presence is
 * compared. Both getValue and withValue throw NullValueException on null, and toString formats
 * present values through SchemaFormat.formatDecimal.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class NullableDecimal {
    public static boolean equal(final BigDecimal left, final BigDecimal right) {
        if ((left != null) && (right != null)) {
            // Both sides are present here, so the getValue calls cannot throw.
            return DecimalOperator.equal(getValue(left), getValue(right));
        }
        // Two absent values are equal and one absent value never equals a present one.
        return (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
    }

    public static BigDecimal getValue(final BigDecimal value) {
        if (value == null) throw new NullValueException();
        return value;
    }

    public static boolean hasValue(final BigDecimal left, final BigDecimal right) {
        // A null left side gives false. The right side goes to DecimalOperator.equal without a
        // null check.
        return ((left != null) && (DecimalOperator.equal(getValue(left), right)));
    }

    public static boolean notEqual(final BigDecimal left, final BigDecimal right) {
        if ((left != null) && (right != null)) {
            return DecimalOperator.notEqual(getValue(left), getValue(right));
        }
        return (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
    }

    public static String toString(final BigDecimal value) {
        return ((value == null) ? "null" : SchemaFormat.formatDecimal(getValue(value)));
    }

    public static BigDecimal withValue(final BigDecimal value) {
        // Unlike NullableInteger.withValue, which returns null unchanged, this method throws on
        // null.
        if (value == null) throw new NullValueException();
        return value;
    }

    public static boolean isNull(final BigDecimal value) {
        return (value == null);
    }

    public static boolean notNull(final BigDecimal value) {
        return (value != null);
    }

    public static BigDecimal nullValue() {
        return null;
    }
}
