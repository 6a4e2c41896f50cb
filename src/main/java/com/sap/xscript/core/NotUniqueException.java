/*
 * Exception for a request that expects exactly one element but finds more, as ListFunction.single
 * raises for lists longer than one.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class NotUniqueException extends FatalException
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  protected NotUniqueException(final String message, final Throwable cause)
  {
    // Passes message and cause on to FatalException.
    super(message, cause);
  }

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public NotUniqueException()
  {
    // No implementation needed (set message later using setMessage)
  }

  //-----------------------------------------------------------------------------
  // Forwarded
  //-----------------------------------------------------------------------------

  /**
   * Constructs exception with the provided message.
   */
  public static NotUniqueException withMessage(final String message)
  {
    return _new1(message);
  }

  private static NotUniqueException _new1(final String message)
  {
    // Built with a null cause; the message goes to the constructor and is stored again through
    // setMessage.
    NotUniqueException e = new NotUniqueException(message, null);
    e.setMessage(message);
    return e;
  }

}
