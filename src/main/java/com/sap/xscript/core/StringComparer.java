package com.sap.xscript.core;

public class StringComparer extends Comparer
{
    /**
     * Compares the strings' text without regard to case.
     */
    public static final Comparer ignoreCase = new StringComparer();

    @Override
    public int compare(final Object value1, final Object value2)
    {
        // Both values must be Strings: others throw ClassCastException, and a null throws
        // NullPointerException.
        return ((String) value1).compareToIgnoreCase((String) value2);
    }
}
