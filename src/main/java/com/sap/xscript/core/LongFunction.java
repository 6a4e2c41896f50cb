/*
 * Renders a long as text in a given radix: base 10 goes to SchemaFormat, other radices build
 * digits by repeated division.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public abstract class LongFunction
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static String toString(final long value)
  {
    return toString(value, 10);
  }

  public static String toString(final long value, final int radix)
  {
    if (radix == 10) {
      return SchemaFormat.formatLong(value);
    }

    IntFunction.checkRadix(radix);

    // Zero
    if (value == 0L) {
      return "0";
    }

    // Cannot be negated without overflow
    if (value == Long.MIN_VALUE) {
      // Java's remainder keeps the dividend's sign, so -(value % radix) is a digit in 0..radix-1;
      // e.g. radix 16 turns -2^63 into -2^59, which can be negated, plus final digit 0.
      return toString(value / radix, radix) + IntFunction.toDigit((int) -(value % radix));
    }

    long v = value;
    long r = radix;
    CharBuffer digits = new CharBuffer();

    // Digits are collected from the least significant one and reversed at the end
    final boolean negative = value < 0;
    if (negative) {
      v = -v;
    }
    // e.g. -10 in radix 2: digit values 0,1,0,1 are appended, then '-', and reversing gives '-'
    // followed by 1,0,1,0.
    while (v > 0) {
      int digit = (int)(v % r);
      v = v / r;
      digits.add(IntFunction.toDigit(digit));
    }
    if (negative) {
      digits.add('-');
    }

    digits.reverse();
    return digits.toString();
  }

}
