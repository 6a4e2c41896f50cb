/*
 * Supplies a default for a null string: either a given default or the empty string.
 */
package com.sap.xscript.core;

public abstract class StringDefault
{
    public static String emptyIfNull(final String value)
    {
        return ifNull(value, "");
    }

    public static String ifNull(final String value, final String defaultValue)
    {
        return value == null ? defaultValue : value;
    }
}
