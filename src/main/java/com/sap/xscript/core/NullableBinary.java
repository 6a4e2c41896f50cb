/*
 * Null-aware helpers for byte arrays that treat null as an absent value, giving comparisons,
 * unwrapping, and length or text with fallbacks.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public abstract class NullableBinary
{
  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public static boolean equal(final byte[] x, final byte[] y)
  {
    // Two nulls are equal, exactly one null is unequal, and two arrays are equal when
    // BinaryOperator.compare returns 0.
    return (x == null || y == null) ? ((x == null) == (y == null)) : (BinaryOperator.compare(getValue(x), getValue(y)) == 0);
  }

  public static byte[] getValue(final byte[] value)
  {
    // Null raises NullValueException; any array, even an empty one, passes through.
    if (value == null) throw new NullValueException();
    return value;
  }

  public static boolean hasValue(final byte[] x, final byte[] y)
  {
    // A null x yields false before any comparison; y is handed to BinaryOperator.equal as it is.
    return x != null && BinaryOperator.equal(getValue(x), y);
  }

  public static boolean isNull(final byte[] value)
  {
    return value == null;
  }

  public static int lengthWithDefault(final byte[] value, final int defaultLength)
  {
    // e.g. null with default -1 gives -1; a 4-byte array gives 4.
    return (value == null) ? defaultLength : value.length;
  }

  public static byte[] nullValue()
  {
    return null;
  }

  public static boolean notEqual(final byte[] x, final byte[] y)
  {
    return (x == null || y == null) ? ((x == null) != (y == null)) : (BinaryOperator.compare(getValue(x), getValue(y)) != 0);
  }

  public static boolean notNull(final byte[] value)
  {
    return value != null;
  }

  public static String toString(final byte[] value)
  {
    // Null prints as the text "null"; other arrays are formatted by BinaryFunction.toString.
    return (value == null) ? "null" : BinaryFunction.toString(getValue(value));
  }

  public static byte[] withValue(final byte[] value)
  {
    return value;
  }

}
