/*
 * Long helpers for absolute value, maximum, minimum and sign.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public abstract class LongMath
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static long abs(final long x)
  {
    // -Long.MIN_VALUE wraps back to Long.MIN_VALUE, so that one input raises OverflowException
    // instead of returning a negative.
    if (x == Long.MIN_VALUE) throw new OverflowException();
    return (x < 0) ? -x : x;
  }

  public static long max(final long x, final long y)
  {
    return (y > x) ? y : x;
  }

  public static long min(final long x, final long y)
  {
    return (y < x) ? y : x;
  }

  public static int sign(final long x)
  {
    return (x < 0) ? -1 : (x == 0) ? 0 : 1;
  }
}
