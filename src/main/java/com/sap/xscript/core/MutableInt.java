/*
 * Holds one int that can be read, replaced or increased in place, starting at zero.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class MutableInt
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  private int value_;

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public MutableInt()
  {
    value_ = 0;
  }

  //-----------------------------------------------------------------------------
  // Methods
  //-----------------------------------------------------------------------------

  public void add(final int value)
  {
    // Plain int addition, so overflow wraps: Integer.MAX_VALUE plus 1 leaves Integer.MIN_VALUE.
    setValue(getValue() + value);
  }

  public int getValue()
  {
    return value_;
  }

  public void setValue(final int value)
  {
    value_ = value;
  }
}
