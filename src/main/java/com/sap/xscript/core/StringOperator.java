/*
 * Compares strings and tests equality with nulls allowed: null equals only null and sorts before
 * any string.
 */
package com.sap.xscript.core;

public abstract class StringOperator
{
    /**
     * Code-unit order; null sorts before any string.
     */
    public static int compare(final String left, final String right)
    {
        if (left == null || right == null)
        {
            // Both null gives 0, compare(null, "a") gives -1, and compare("a", null) gives 1.
            return left == right ? 0 : left == null ? -1 : 1;
        }
        return left.compareTo(right);
    }

    public static boolean equal(final String left, final String right)
    {
        // A non-null left uses String.equals; a null left is equal only to a null right.
        return left == null ? right == null : left.equals(right);
    }

    public static boolean lessEqual(final String left, final String right)
    {
        return compare(left, right) <= 0;
    }

    public static boolean notEqual(final String left, final String right)
    {
        return !equal(left, right);
    }
}
