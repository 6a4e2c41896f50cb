/*
 * Static helpers treat a BigInteger reference as an optional value, where null means absent. When
 * both sides are present, equality is delegated to IntegerOperator. Otherwise only presence is
 * compared. getValue throws NullValueException on null, withValue passes its argument through
 * unchanged, and toString formats present values through SchemaFormat.formatInteger.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class NullableInteger {
    public static boolean equal(final BigInteger left, final BigInteger right) {
        if ((left != null) && (right != null)) {
            // Both sides are present here, so the getValue calls cannot throw.
            return IntegerOperator.equal(getValue(left), getValue(right));
        }
        // Two absent values are equal and one absent value never equals a present one.
        return (((left == null ? 1 : 0) == (right == null ? 1 : 0)));
    }

    public static BigInteger getValue(final BigInteger value) {
        if (value == null) throw new NullValueException();
        return value;
    }

    public static boolean hasValue(final BigInteger left, final BigInteger right) {
        // A null left side gives false. The right side goes to IntegerOperator.equal without a
        // null check.
        return ((left != null) && (IntegerOperator.equal(getValue(left), right)));
    }

    public static boolean notEqual(final BigInteger left, final BigInteger right) {
        if ((left != null) && (right != null)) {
            return IntegerOperator.notEqual(getValue(left), getValue(right));
        }
        return (((left == null ? 1 : 0) != (right == null ? 1 : 0)));
    }

    public static String toString(final BigInteger value) {
        return ((value == null) ? "null" : SchemaFormat.formatInteger(getValue(value)));
    }

    public static boolean isNull(final BigInteger value) {
        return (value == null);
    }

    public static boolean notNull(final BigInteger value) {
        return (value != null);
    }

    public static BigInteger nullValue() {
        return null;
    }

    public static BigInteger withValue(final BigInteger value) {
        // Returns null unchanged, unlike NullableDecimal.withValue, which throws on null.
        return value;
    }
}
