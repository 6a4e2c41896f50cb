/*
 * Checks whether text is a well-formed decimal, integral or hex number and parses it into boxed
 * values, returning null instead of throwing when the text does not qualify. Each is* check
 * funnels into isNumber, which validates the characters and then range-checks by comparing the
 * text with the bound strings. Each parse* method runs its check first, so its conversion loop can
 * assume clean input. parseInt with a radix other than 10 validates and converts in a single pass
 * instead.
 */
package com.sap.xscript.core;

public abstract class NumberParser {
    /**
     * Bounds are kept as decimal text so isNumber can range-check by comparing strings of equal
     * length, where digit order matches numeric order, without converting into a type that could
     * overflow.
     */
    public static final String MAX_BYTE = "127";
    public static final String MAX_INT = "2147483647";
    public static final String MAX_LONG = "9223372036854775807";
    public static final String MAX_SHORT = "32767";
    public static final String MIN_BYTE = "-128";
    public static final String MIN_INT = "-2147483648";
    public static final String MIN_LONG = "-9223372036854775808";
    public static final String MIN_SHORT = "-32768";

    public static boolean isByte(final String value) {
        return isIntegral(value, MIN_BYTE, MAX_BYTE);
    }

    public static boolean isDecimal(final String value) {
        // Empty bounds give isNumber a bound length of zero, so a well-formed decimal of any size
        // passes.
        return isNumber(value, "", "", true);
    }

    public static boolean isHex(final String value) {
        // Requires a 0x or 0X prefix followed by 1 to 8 hex digits, which is at most 32 bits. "0x"
        // alone has hexLength 0 and fails.
        if (!StringFunction.startsWith(value, "0x") && !StringFunction.startsWith(value, "0X")) return false;
        int length = value.length();
        int hexLength = length - 2;
        boolean hexDigitsOnly = true;
        for (int i = 2; i < length; i++) {
            if (!CharFunction.isHexDigit(value.charAt(i))) {
                hexDigitsOnly = false;
                break;
            }
        }
        if (!hexDigitsOnly) return false;
        return (hexLength >= 1 && hexLength <= 8) ? true : false;
    }

    public static boolean isInt(final String value) {
        return isIntegral(value, MIN_INT, MAX_INT);
    }

    public static boolean isInteger(final String value) {
        return isNumber(value, "", "", false);
    }

    private static boolean isIntegral(final String value, final String minValue, final String maxValue) {
        return isNumber(value, minValue, maxValue, false);
    }

    public static boolean isLong(final String value) {
        return isIntegral(value, MIN_LONG, MAX_LONG);
    }

    /**
     * Allows one leading sign, and one dot only when isDecimal is true. Any other non-digit
     * returns false immediately.
     */
    private static boolean isNumber(final String value, final String minValue, final String maxValue, final boolean isDecimal) {
        int length = value.length();
        int digitLength = 0;
        boolean negative = false;
        boolean plus = false;
        int dotIndex = -1;
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            if ((ch == '+') && (i == 0)) {
                plus = true;
                continue;
            }
            if ((ch == '-') && (i == 0)) {
                negative = true;
                continue;
            }
            if ((ch == '.') && isDecimal && (dotIndex == -1)) {
                dotIndex = i;
            } else if (!CharFunction.isDigit(ch)) {
                return false;
            }
        }
        // The count excludes the sign and the dot, so "+", "-", "." and the empty string all give
        // 0 and fail.
        digitLength = length - ((negative || plus) ? 1 : 0) - (dotIndex != -1 ? 1 : 0);
        if (digitLength == 0) return false;
        // A plus sign is stripped below but a minus sign is kept, so for negatives the bound's
        // length also counts its minus sign.
        int minLength = negative ? minValue.length() : maxValue.length();
        if (minLength == 0) return true;
        String text = plus ? value.substring(1) : value;
        // With equal lengths the bound decides: "-129" against "-128" fails, "-127" passes, and
        // "127" against "127" passes.
        if (text.length() == minLength) {
            if (negative) return (StringOperator.lessEqual(text, minValue)) ? true : false; else return (StringOperator.lessEqual(text, maxValue)) ? true : false;
        }
        // Shorter digit runs always fit and longer ones fail. Leading zeros count, so "0127" is
        // rejected as a byte, while "-999" (3 digits, bound length 4) passes.
        return (digitLength < minLength) ? true : false;
    }

    public static boolean isShort(final String value) {
        return isIntegral(value, MIN_SHORT, MAX_SHORT);
    }

    public static Byte parseByte(final String value) {
        if (!isByte(value)) return null;
        // isByte has already bounded the value, so parseInt returns a non-null value here and the
        // cast keeps it intact.
        return Byte.valueOf((byte)NullableInt.getValue(parseInt(value)));
    }

    public static Integer parseHex(final String value) {
        if (!isHex(value)) return null;
        int length = value.length();
        double result = 0.0;
        for (int i = 2; i < length; i++) {
            char ch = value.charAt(i);
            // Accumulates in a double so that up to eight hex digits, at most 0xFFFFFFFF, stay
            // exact without overflowing int.
            result = (result * 16) + Base16Binary.getCharAsInt(ch);
        }
        // Values at or above 2^31 wrap to their 32-bit two's complement: "0xFFFFFFFF" gives
        // 4294967295 minus 4294967296, which is -1.
        if (result >= 2147483648.0) {
            return Integer.valueOf((int)(result - 4294967296.0));
        }
        return Integer.valueOf((int)result);
    }

    public static Integer parseInt(final String value) {
        return parseInt(value, 10);
    }

    public static Integer parseInt(final String value, final int radix) {
        // 0x24 is 36: the ten digits plus the 26 letters that getDigit accepts.
        if ((radix < 2) || (radix > 0x24)) {
            Assert.error(CharBuffer.join2(CharBuffer.join2("Radix (", IntFunction.toString(radix)), ") is not between 2 and 36"));
        }
        if (radix == 10) {
            if (!isInt(value)) return null;
            int length = value.length();
            // The minimum's magnitude, 2147483648, exceeds the largest positive int, so it is
            // returned directly instead of being accumulated and then negated.
            if ((length == 11) && StringOperator.equal(value, MIN_INT)) return Integer.valueOf(0x80000000);
            boolean negative = false;
            int result = 0;
            // isInt has already allowed only a leading sign and digits. "-42" sets negative,
            // builds 4 and then 42, and returns -42.
            for (int i = 0; i < length; i++) {
                int ch = value.charAt(i);
                if ((ch == '+')) continue;
                if ((ch == '-')) {
                    negative = true;
                } else {
                    ch -= '0';
                    result *= 10;
                    result += ch;
                }
            }
            return Integer.valueOf(negative ? -result : result);
        }
        int length = value.length();
        boolean negative = false;
        double result = 0.0;
        boolean valid = true;
        boolean hasDigit = false;
        int i = 0;
        while (i < length) {
            char ch = value.charAt(i);
            // A sign counts only at index 0. A later sign is not a digit, so it makes the text
            // invalid.
            if ((ch == '+') && (i == 0)) {
                i++;
                continue;
            }
            if ((ch == '-') && (i == 0)) {
                negative = true;
                i++;
                continue;
            }
            int digit = getDigit(ch);
            if ((digit == -1) || (digit >= radix)) {
                valid = false;
                break;
            }
            result *= radix;
            result += digit;
            hasDigit = true;
            // Stopping past ten digits' worth keeps the double exact and ends long input early.
            // The range check below does the exact bounding.
            if (result > 9999999999.0) {
                valid = false;
                break;
            }
            i++;
        }
        if (valid) {
            if (negative) {
                result = -result;
            }
            // Negation happens before the check, so "-80000000" in radix 16 gives -2147483648 and
            // is accepted, while "80000000" is rejected.
            valid = (result >= -2147483648.0) && (result <= 2147483647.0);
        }
        // hasDigit rejects empty text and text that holds only a sign.
        if (valid && hasDigit) {
            return Integer.valueOf((int)result);
        }
        // Invalid text in these radixes returns null.
        return null;
    }

    public static Long parseLong(final String value) {
        if (!isLong(value)) return null;
        int length = value.length();
        // The long minimum's magnitude does not fit in a positive long, so its 20-character text
        // is matched and returned directly.
        if ((length == 20) && StringOperator.equal(value, MIN_LONG)) return Long.valueOf(0x8000000000000000L);
        boolean negative = false;
        long result = 0L;
        for (int i = 0; i < length; i++) {
            int ch = value.charAt(i);
            if ((ch == '+')) continue;
            if ((ch == '-')) {
                negative = true;
            } else {
                ch -= '0';
                result *= 10;
                result += ch;
            }
        }
        return Long.valueOf(negative ? -result : result);
    }

    public static Short parseShort(final String value) {
        if (!isShort(value)) return null;
        // isShort has already bounded the value, so parseInt returns a non-null value here and the
        // cast keeps it intact.
        return Short.valueOf((short)NullableInt.getValue(parseInt(value)));
    }

    /**
     * Maps '0'-'9' to 0-9 and letters of either case to 10-35, so 'z' is 35. Anything else gives
     * -1. Callers also reject any digit not below the radix.
     */
    private static int getDigit(final char ch) {
        if ((ch >= '0') && (ch <= '9')) return ch - '0';
        if ((ch >= 'A') && (ch <= 'Z')) return (ch - 'A' + 0xa);
        if ((ch >= 'a') && (ch <= 'z')) return (ch - 'a' + 0xa);
        return -1;
    }
}
