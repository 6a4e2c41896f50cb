/*
 * Exception raised when a null is read as a present value, as NullableBinary.getValue does for a
 * null array.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class NullValueException extends FatalException
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  protected NullValueException(final String message, final Throwable cause)
  {
    // Forwards message and cause to FatalException for subclasses and package code.
    super(message, cause);
  }

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public NullValueException()
  {
    // No implementation needed (set message later using setMessage)
  }

}
