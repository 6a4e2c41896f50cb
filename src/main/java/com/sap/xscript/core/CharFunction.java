/*
 * Static character helpers: ASCII digit and hex digit tests, and conversion to uppercase, to a
 * one-character string or to U+ notation.
 */
package com.sap.xscript.core;

public abstract class CharFunction
{
    public static boolean isDigit(final char value)
    {
        // Accepts only ASCII 0 to 9; other Unicode digits fail, unlike Character.isDigit.
        return value >= '0' && value <= '9';
    }

    public static boolean isHexDigit(final char value)
    {
        return isDigit(value) || (value >= 'a' && value <= 'f') || (value >= 'A' && value <= 'F');
    }

    public static char toUpperCase(final char value)
    {
        return Character.toUpperCase(value);
    }

    public static String toString(final char value)
    {
        return String.valueOf(value);
    }

    /**
     * The code point in Unicode notation, e.g. "U+000A".
     */
    public static String unicodePlus(final char value)
    {
        // Hex is uppercased and padded to four digits, e.g. 'é' gives "e9", then "E9", then
        // "00E9", then "U+00E9".
        return CharBuffer.join2("U+", StringFunction.padLeft(Integer.toHexString(value).toUpperCase(), 4, "0"));
    }
}
