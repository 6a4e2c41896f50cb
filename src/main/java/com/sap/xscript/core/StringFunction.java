package com.sap.xscript.core;

import java.util.Locale;

/**
 * String functions. Indexes are UTF-16 code units; slice and substring follow the JavaScript
 * rules (slice counts negative indexes from the end, substring clamps them to 0 and swaps
 * start and end when start is greater).
 */
public abstract class StringFunction
{
    /**
     * Indexed by a value 0..15 from encodeByte; the digits are upper-case, so output reads %2F,
     * not %2f.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * The text after the first separator, or "" when there is none.
     */
    public static String afterFirst(final String text, final String separator)
    {
        // An empty separator matches at 0, so afterFirst then returns the whole text.
        final int i = text.indexOf(separator);
        return i == -1 ? "" : text.substring(i + separator.length());
    }

    /**
     * The text after the last separator, or "" when there is none.
     */
    public static String afterLast(final String text, final String separator)
    {
        final int i = text.lastIndexOf(separator);
        return i == -1 ? "" : text.substring(i + separator.length());
    }

    /**
     * The text before the first separator, or all of it when there is none.
     */
    public static String beforeFirst(final String text, final String separator)
    {
        final int i = text.indexOf(separator);
        return i == -1 ? text : text.substring(0, i);
    }

    /**
     * The text before the last separator, or all of it when there is none.
     */
    public static String beforeLast(final String text, final String separator)
    {
        final int i = text.lastIndexOf(separator);
        return i == -1 ? text : text.substring(0, i);
    }

    public static int compareTo(final String left, final String right)
    {
        return left.compareTo(right);
    }

    public static boolean endsWith(final String text, final String suffix)
    {
        return text.endsWith(suffix);
    }

    public static boolean equalsIgnoreCase(final String left, final String right)
    {
        return left.equalsIgnoreCase(right);
    }

    public static int hashCode(final String text)
    {
        return text.hashCode();
    }

    public static boolean includes(final String text, final String part)
    {
        return text.contains(part);
    }

    /**
     * True if the text holds any of the characters in chars.
     */
    public static boolean includesAny(final String text, final String chars)
    {
        // An empty chars string never matches and gives false.
        for (int i = 0; i < chars.length(); i++)
        {
            if (text.indexOf(chars.charAt(i)) != -1) return true;
        }
        return false;
    }

    public static boolean includesChar(final String text, final char value)
    {
        return text.indexOf(value) != -1;
    }

    public static int indexOf(final String text, final String part)
    {
        return text.indexOf(part);
    }

    public static int indexOf(final String text, final String part, final int start)
    {
        return text.indexOf(part, start);
    }

    public static int indexOfChar(final String text, final char value)
    {
        return text.indexOf(value);
    }

    public static int indexOfChar(final String text, final char value, final int start)
    {
        return text.indexOf(value, start);
    }

    public static int lastIndexOf(final String text, final String part)
    {
        return text.lastIndexOf(part);
    }

    public static String padLeft(final String text, final int length, final String pad)
    {
        final CharBuffer buffer = new CharBuffer();
        // The pad is added once per missing char, so a longer pad overshoots: padLeft("7", 3,
        // "ab") gives "abab7". Text already at length is returned as is.
        for (int i = text.length(); i < length; i++) buffer.append(pad);
        buffer.append(text);
        return buffer.toString();
    }

    public static String padRight(final String text, final int length)
    {
        // Pads with spaces; for text longer than length the count is negative and repeat adds
        // nothing.
        return CharBuffer.join2(text, repeat(" ", length - text.length()));
    }

    /**
     * Decodes each %XX as a UTF-8 byte; a '%' not followed by two hex digits stays as it is.
     */
    public static String percentDecode(final String text)
    {
        // Text without '%' is returned as given, with no round trip through UTF-8.
        if (text.indexOf('%') == -1) return text;
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        final int n = text.length();
        for (int i = 0; i < n; i++)
        {
            final char ch = text.charAt(i);
            // i + 2 < n needs both digits inside the text, so a trailing "%4" stays literal.
            if (ch == '%' && i + 2 < n && CharFunction.isHexDigit(text.charAt(i + 1)) && CharFunction.isHexDigit(text.charAt(i + 2)))
            {
                // Bytes are gathered and decoded together at the end, so a character written as
                // several %XX bytes comes out as one character.
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            }
            else
            {
                // A high surrogate is encoded together with the next char, so the pair becomes one
                // 4-byte UTF-8 sequence instead of two broken ones.
                final byte[] b = UTF8.toBinary(String.valueOf(ch) + (Character.isHighSurrogate(ch) && i + 1 < n ? String.valueOf(text.charAt(++i)) : ""));
                bytes.write(b, 0, b.length);
            }
        }
        return UTF8.toString(bytes.toByteArray());
    }

    /**
     * Encodes each UTF-8 byte of a character other than the unreserved ones of RFC 3986
     * (letters, digits, '-', '.', '_', '~') as %XX.
     */
    public static String percentEncode(final String text)
    {
        final CharBuffer buffer = new CharBuffer();
        final byte[] bytes = UTF8.toBinary(text);
        for (final byte b : bytes)
        {
            // Masked to 0..255 because Java bytes are signed and non-ASCII bytes would be
            // negative.
            final int c = b & 0xFF;
            if (isUnreserved(c)) buffer.add((char) c);
            else encodeByte(buffer, c);
        }
        return buffer.toString();
    }

    /**
     * Brings a URL part to one form: %XX of an unreserved character is decoded, other %XX get
     * upper-case hex digits, and characters that may not stand in a URL are encoded.
     */
    public static String percentNormal(final String text)
    {
        final CharBuffer buffer = new CharBuffer();
        final byte[] bytes = UTF8.toBinary(text);
        final int n = bytes.length;
        for (int i = 0; i < n; i++)
        {
            final int c = bytes[i] & 0xFF;
            // A byte of 0x80 or more casts to a char that is no hex digit, so it never completes a
            // %XX match.
            if (c == '%' && i + 2 < n && CharFunction.isHexDigit((char) bytes[i + 1]) && CharFunction.isHexDigit((char) bytes[i + 2]))
            {
                final int d = Integer.parseInt(new String(bytes, i + 1, 2, java.nio.charset.StandardCharsets.US_ASCII), 16);
                // Only unreserved characters are decoded: "%41" becomes "A", while "%2f" becomes
                // "%2F" and keeps its meaning.
                if (isUnreserved(d)) buffer.add((char) d);
                else encodeByte(buffer, d);
                i += 2;
            }
            else if (isUnreserved(c) || (c < 128 && ":/?#[]@!$&'()*+,;=%".indexOf(c) != -1)) buffer.add((char) c);
            else encodeByte(buffer, c);
        }
        return buffer.toString();
    }

    public static String removeSuffix(final String text, final String suffix)
    {
        // An empty suffix always matches and the text comes back whole.
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    public static String repeat(final String text, final int count)
    {
        final CharBuffer buffer = new CharBuffer();
        // A count of zero or less gives "".
        for (int i = 0; i < count; i++) buffer.append(text);
        return buffer.toString();
    }

    /**
     * Replaces every occurrence of the literal text old (no pattern).
     */
    public static String replaceAll(final String text, final String old, final String replacement)
    {
        // String.replace takes old literally; an empty old puts the replacement between every
        // char: "ab" gives "-a-b-" for "-".
        return text.replace(old, replacement);
    }

    public static String slice(final String text, final int start)
    {
        return slice(text, start, text.length());
    }

    public static String slice(final String text, final int start, final int end)
    {
        final int n = text.length();
        // Negative indexes count from the end: slice("hello", -3) gives "llo", slice("hello", 1,
        // -1) gives "ell"; start at or after end gives "".
        final int s = start < 0 ? Math.max(n + start, 0) : Math.min(start, n);
        final int e = end < 0 ? Math.max(n + end, 0) : Math.min(end, n);
        return s < e ? text.substring(s, e) : "";
    }

    public static boolean startsWith(final String text, final String prefix)
    {
        return text.startsWith(prefix);
    }

    public static boolean startsWith(final String text, final String prefix, final int start)
    {
        return text.startsWith(prefix, start);
    }

    public static String substr(final String text, final int start)
    {
        return slice(text, start);
    }

    public static String substr(final String text, final int start, final int length)
    {
        // Only start counts negatives from the end; a negative length counts as 0. substr("hello",
        // -3, 2) gives s = 2 and "ll".
        final int s = start < 0 ? Math.max(text.length() + start, 0) : start;
        return slice(text, s, s + Math.max(length, 0));
    }

    public static String substring(final String text, final int start)
    {
        return substring(text, start, text.length());
    }

    public static String substring(final String text, final int start, final int end)
    {
        final int n = text.length();
        // Both are clamped to 0..n and then swapped if needed: substring("hello", 4, 1) gives
        // "ell".
        final int s = Math.min(Math.max(start, 0), n);
        final int e = Math.min(Math.max(end, 0), n);
        return text.substring(Math.min(s, e), Math.max(s, e));
    }

    /**
     * The string as an untyped list or map holds it: wrapped in a StringValue.
     */
    public static Object toAny(final String text)
    {
        return com.sap.xscript.data.StringValue.of(text);
    }

    /**
     * The single character of a one-character string.
     */
    public static char toChar(final String text)
    {
        // A surrogate pair has length 2 and is rejected like any longer text.
        if (text.length() != 1) throw FormatException.badFormat("char", text);
        return text.charAt(0);
    }

    /**
     * The text as a JSON string literal, in double quotes with '"', '\\' and control characters
     * escaped.
     */
    public static String toJSON(final String text)
    {
        final CharBuffer buffer = new CharBuffer();
        buffer.add('"');
        final int n = text.length();
        for (int i = 0; i < n; i++)
        {
            final char ch = text.charAt(i);
            switch (ch)
            {
                case '"': buffer.append("\\\""); break;
                case '\\': buffer.append("\\\\"); break;
                case '\b': buffer.append("\\b"); break;
                case '\f': buffer.append("\\f"); break;
                case '\n': buffer.append("\\n"); break;
                case '\r': buffer.append("\\r"); break;
                case '\t': buffer.append("\\t"); break;
                default:
                    if (ch < 0x20) buffer.append(CharBuffer.join2("\\u", padLeft(Integer.toHexString(ch), 4, "0")));
                    else buffer.add(ch);
            }
        }
        buffer.add('"');
        return buffer.toString();
    }

    public static String toLowerCase(final String text)
    {
        // Locale.ROOT keeps the result independent of the default locale, so "I" always lowers to
        // "i".
        return text.toLowerCase(Locale.ROOT);
    }

    public static String toUpperCase(final String text)
    {
        return text.toUpperCase(Locale.ROOT);
    }

    public static String trim(final String text)
    {
        // String.trim strips every char up to U+0020 from both ends, not only spaces.
        return text.trim();
    }

    public static String upperFirst(final String text)
    {
        // Only the first UTF-16 unit is upper-cased; the rest stays as is.
        return text.length() == 0 ? text : CharBuffer.join2(text.substring(0, 1).toUpperCase(Locale.ROOT), text.substring(1));
    }

    /**
     * Escapes '&', '<', '>', '"' and '\'' as XML entity references.
     */
    public static String xmlEscape(final String text)
    {
        final CharBuffer buffer = new CharBuffer();
        final int n = text.length();
        for (int i = 0; i < n; i++)
        {
            final char ch = text.charAt(i);
            switch (ch)
            {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&apos;"); break;
                default: buffer.add(ch);
            }
        }
        return buffer.toString();
    }

    private static void encodeByte(final CharBuffer buffer, final int c)
    {
        buffer.add('%');
        // c must be 0..255; c >> 4 and c & 15 pick the two digits, e.g. 32 gives "%20".
        buffer.add(HEX.charAt(c >> 4));
        buffer.add(HEX.charAt(c & 15));
    }

    private static boolean isUnreserved(final int c)
    {
        // ASCII only, so no byte of a multi-byte UTF-8 character counts as unreserved.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~';
    }
}
