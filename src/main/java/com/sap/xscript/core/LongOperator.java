/*
 * Checked long arithmetic. add, subtract, multiply, divide and remainder widen their operands to
 * BigInteger and compute exactly. They then narrow through check, which raises OverflowException
 * when the exact result lies outside the long range. negate tests its one overflow case directly,
 * and the comparisons work on the primitives.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

/**
 * Core library.
 */
public abstract class LongOperator
{

  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static long add(final long x, final long y)
  {
    return check(IntegerOperator.add(IntegerFunction.fromLong(x), IntegerFunction.fromLong(y)));
  }

  /**
   * Checks overflow and converts a number to int64.
   */
  static long check(final BigInteger value)
  {
    // e.g. Long.MAX_VALUE + 1 is exact as a BigInteger, fails lessEqual and throws instead of
    // wrapping to Long.MIN_VALUE.
    if (!IntegerOperator.greaterEqual(value, IntegerFunction.fromLong(Long.MIN_VALUE)) ||
        !IntegerOperator.lessEqual(value, IntegerFunction.fromLong(Long.MAX_VALUE))) throw new OverflowException();
    return IntegerFunction.toLong(value);
  }

  public static long divide(final long dividend, final long divisor)
  {
    // A zero divisor raises InfinityException before any BigInteger work.
    if (divisor == 0L) throw new InfinityException();
    // Long.MIN_VALUE / -1 gives 2^63, one above Long.MAX_VALUE, so check throws OverflowException.
    return check(IntegerOperator.divide(IntegerFunction.fromLong(dividend), IntegerFunction.fromLong(divisor)));
  }

  public static long multiply(final long x, final long y)
  {
    return check(IntegerOperator.multiply(IntegerFunction.fromLong(x), IntegerFunction.fromLong(y)));
  }

  public static long negate(final long x)
  {
    // Long.MIN_VALUE is the only long whose negation does not fit.
    if (x == Long.MIN_VALUE) throw new OverflowException();
    return -x;
  }

  public static long remainder(final long dividend, final long divisor)
  {
    return check(IntegerOperator.remainder(IntegerFunction.fromLong(dividend), IntegerFunction.fromLong(divisor)));
  }

  public static long subtract(final long x, final long y)
  {
    return check(IntegerOperator.subtract(IntegerFunction.fromLong(x), IntegerFunction.fromLong(y)));
  }

  //-----------------------------------------------------------------------------
  // Comparison Methods
  //-----------------------------------------------------------------------------

  public static int compare(final long x, final long y)
  {
    // Returns exactly -1, 0 or 1.
    return x < y ? -1 : x == y ? 0 : 1;
  }

  public static boolean equal(final long x, final long y)
  {
    return x == y;
  }

  public static boolean greaterEqual(final long x, final long y)
  {
    return x >= y;
  }

  public static boolean greaterThan(final long x, final long y)
  {
    return x > y;
  }

  public static boolean lessEqual(final long x, final long y)
  {
    return x <= y;
  }

  public static boolean lessThan(final long x, final long y)
  {
    return x < y;
  }

  public static boolean notEqual(final long x, final long y)
  {
    return x != y;
  }

}
