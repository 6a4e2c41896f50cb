/*
 * Unwraps a nullable Long into a primitive, using the caller's default, or zero, when the value is
 * null.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public abstract class LongDefault
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static long ifNull(final Long value, final long defaultValue)
  {
    return value == null ? defaultValue : NullableLong.getValue(value);
  }

  public static long zeroIfNull(final Long value)
  {
    return ifNull(value, 0L);
  }
}
