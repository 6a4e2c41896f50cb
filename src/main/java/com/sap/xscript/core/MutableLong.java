/*
 * Holds one long that can be read, replaced or increased in place, starting at zero.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class MutableLong
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  private long value_;

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public MutableLong()
  {
    value_ = 0;
  }

  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public void add(final long value)
  {
    // Plain long addition, so overflow wraps: Long.MAX_VALUE plus 1 leaves Long.MIN_VALUE.
    setValue(getValue() + value);
  }

  public long getValue()
  {
    return value_;
  }

  public void setValue(final long value)
  {
    value_ = value;
  }
}
