/*
 * Converts between Java numbers and booleans and their XML Schema text. Most format methods defer
 * to Java's toString, but doubles and floats get the schema spellings for special values and whole
 * numbers lose their ".0". Parsing first matches the whole text against a regex and only then
 * converts. The bounded integer types go through parseRange, which reads a BigInteger and checks
 * its bounds, so long digit strings are rejected instead of wrapping. Each toX method passes its
 * parseX result through check.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Text forms of the XML Schema numeric and boolean types. parseX returns null for text not in the
 * type's lexical space or out of its range; toX throws FormatException instead.
 */
public abstract class SchemaFormat
{
    /**
     * An optional sign, then at least one digit; spaces, a decimal point or an exponent fail, so "
     * 5" and "5.0" do not match.
     */
    private static final java.util.regex.Pattern INTEGER = java.util.regex.Pattern.compile("[+-]?[0-9]+");
    /**
     * Digits with an optional fraction, or a fraction alone: "1.", "1.5" and ".5" match, "." does
     * not.
     */
    private static final java.util.regex.Pattern DECIMAL = java.util.regex.Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");
    /**
     * DECIMAL with an optional exponent, e.g. "1.5e-3"; INF and NaN are tested before this pattern
     * is used.
     */
    private static final java.util.regex.Pattern DOUBLE = java.util.regex.Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][+-]?[0-9]+)?");

    public static String formatBoolean(final boolean value)
    {
        return value ? "true" : "false";
    }

    public static String formatByte(final byte value)
    {
        return Byte.toString(value);
    }

    public static String formatDecimal(final BigDecimal value)
    {
        // Never uses an exponent, e.g. a BigDecimal of 1E+3 is written "1000".
        return value.toPlainString();
    }

    /**
     * INF, -INF and NaN for the special values; whole numbers below 1E15 without fraction,
     * e.g. "3"; others as Java writes them with the exponent marker "E".
     */
    public static String formatDouble(final double value)
    {
        if (Double.isNaN(value)) return "NaN";
        if (Double.isInfinite(value)) return value > 0 ? "INF" : "-INF";
        // Equality with rint means the value is whole, e.g. 3.0 gives "3" instead of Java's "3.0";
        // below 1e15 the cast to long is exact. Negative zero also lands here and becomes "0".
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return Long.toString((long) value);
        // Fractions and large values, e.g. 2.5 gives "2.5" and 1e20 gives "1.0E20".
        return Double.toString(value);
    }

    public static String formatFloat(final float value)
    {
        if (Float.isNaN(value)) return "NaN";
        if (Float.isInfinite(value)) return value > 0 ? "INF" : "-INF";
        // Same rule with the bound 1e7, e.g. 42f gives "42", while 1e8f falls through and gives
        // "1.0E8".
        if (value == Math.rint(value) && Math.abs(value) < 1e7f) return Long.toString((long) value);
        return Float.toString(value);
    }

    public static String formatInt(final int value)
    {
        return Integer.toString(value);
    }

    public static String formatInteger(final BigInteger value)
    {
        return value.toString();
    }

    public static String formatLong(final long value)
    {
        return Long.toString(value);
    }

    public static String formatShort(final short value)
    {
        return Short.toString(value);
    }

    public static Boolean parseBoolean(final String text)
    {
        // Only these four exact spellings count, so "True" or " true" give null; a null text
        // throws NullPointerException, as in the other parse methods.
        if (text.equals("true") || text.equals("1")) return Boolean.TRUE;
        if (text.equals("false") || text.equals("0")) return Boolean.FALSE;
        return null;
    }

    public static Byte parseByte(final String text)
    {
        final Long value = parseRange(text, Byte.MIN_VALUE, Byte.MAX_VALUE);
        // parseRange has already limited the value to -128..127, so byteValue cannot wrap.
        return value == null ? null : Byte.valueOf(value.byteValue());
    }

    public static BigDecimal parseDecimal(final String text)
    {
        // BigDecimal keeps the written scale, e.g. "1.50" gives 1.50 with scale 2.
        return DECIMAL.matcher(text).matches() ? new BigDecimal(text) : null;
    }

    public static Double parseDouble(final String text)
    {
        if (text.equals("INF")) return Double.POSITIVE_INFINITY;
        if (text.equals("-INF")) return Double.NEGATIVE_INFINITY;
        if (text.equals("NaN")) return Double.NaN;
        // Matching first rejects forms Double.valueOf would take, such as "Infinity", hex or a
        // trailing "d". An exponent that is too large still parses, to infinity, e.g. "1e400".
        return DOUBLE.matcher(text).matches() ? Double.valueOf(text) : null;
    }

    public static Float parseFloat(final String text)
    {
        final Double value = parseDouble(text);
        // Narrowed from the double, so a value outside float range becomes infinity rather than
        // null, e.g. "1e39".
        return value == null ? null : Float.valueOf(value.floatValue());
    }

    public static Integer parseInt(final String text)
    {
        final Long value = parseRange(text, Integer.MIN_VALUE, Integer.MAX_VALUE);
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    public static BigInteger parseInteger(final String text)
    {
        // No bounds, so any number of digits is accepted.
        return INTEGER.matcher(text).matches() ? new BigInteger(text) : null;
    }

    public static Long parseLong(final String text)
    {
        // "9223372036854775808", one more than Long.MAX_VALUE, gives null rather than wrapping.
        return parseRange(text, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public static Short parseShort(final String text)
    {
        final Long value = parseRange(text, Short.MIN_VALUE, Short.MAX_VALUE);
        return value == null ? null : Short.valueOf(value.shortValue());
    }

    public static Integer parseUnsignedByte(final String text)
    {
        // Returned as an Integer, because 128..255 does not fit Java's signed byte.
        final Long value = parseRange(text, 0, 255);
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    public static Integer parseUnsignedShort(final String text)
    {
        // Returned as an Integer, because 32768..65535 does not fit Java's signed short.
        final Long value = parseRange(text, 0, 65535);
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    /**
     * Tidies the output of %e: "1.2500000000000000e+03" becomes "1.25E3".
     */
    public static String prettyExponential(final String text)
    {
        // The text must contain 'e'; without one, indexOf gives -1 and substring throws.
        final int e = text.indexOf('e');
        String mantissa = text.substring(0, e);
        if (mantissa.indexOf('.') != -1)
        {
            // Zeros are trimmed only when there is a point, so "1.000e+00" becomes "1" while
            // "100e+00" keeps "100".
            mantissa = mantissa.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        // The exponent loses its plus sign and leading zeros, e.g. "+03" gives 3 and "-05" gives
        // -5.
        final int exponent = Integer.parseInt(text.substring(e + 1).replace("+", ""));
        return CharBuffer.join3(mantissa, "E", Integer.toString(exponent));
    }

    public static byte toByte(final String text)
    {
        // The cast cannot fail, because parseByte returns a Byte or null and check throws on null.
        return ((Byte) check(parseByte(text), "byte", text)).byteValue();
    }

    public static BigDecimal toDecimal(final String text)
    {
        return (BigDecimal) check(parseDecimal(text), "decimal", text);
    }

    public static double toDouble(final String text)
    {
        return ((Double) check(parseDouble(text), "double", text)).doubleValue();
    }

    public static float toFloat(final String text)
    {
        return ((Float) check(parseFloat(text), "float", text)).floatValue();
    }

    public static int toInt(final String text)
    {
        return ((Integer) check(parseInt(text), "int", text)).intValue();
    }

    public static BigInteger toInteger(final String text)
    {
        return (BigInteger) check(parseInteger(text), "integer", text);
    }

    public static long toLong(final String text)
    {
        return ((Long) check(parseLong(text), "long", text)).longValue();
    }

    public static short toShort(final String text)
    {
        return ((Short) check(parseShort(text), "short", text)).shortValue();
    }

    private static Object check(final Object value, final String type, final String text)
    {
        // Shared null-to-exception step of the toX methods; the type name and the text are passed
        // to FormatException.badFormat.
        if (value == null) throw FormatException.badFormat(type, text);
        return value;
    }

    private static Long parseRange(final String text, final long min, final long max)
    {
        // Decimals fail here before BigInteger sees the text, so "12.0" gives null even though its
        // value is whole.
        if (!INTEGER.matcher(text).matches()) return null;
        final BigInteger value = new BigInteger(text);
        // BigInteger compares any length exactly, e.g. "300" with the byte bounds is above 127 and
        // gives null.
        if (value.compareTo(BigInteger.valueOf(min)) < 0 || value.compareTo(BigInteger.valueOf(max)) > 0) return null;
        // Inside min..max the longValue is exact; callers narrow it further.
        return Long.valueOf(value.longValue());
    }
}
