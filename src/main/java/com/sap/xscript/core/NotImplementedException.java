/*
 * Exception for an operation that has no implementation, built without a message by its public
 * constructor.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class NotImplementedException extends FatalException
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  protected NotImplementedException(final String message, final Throwable cause)
  {
    // Forwards message and cause to FatalException for subclasses and package code.
    super(message, cause);
  }

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public NotImplementedException()
  {
    // No implementation needed (set message later using setMessage)
  }
}
