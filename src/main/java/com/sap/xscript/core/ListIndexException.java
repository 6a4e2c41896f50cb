/*
 * Exception for a list index outside its valid range, as ListFunction's checked accessors raise
 * it.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class ListIndexException extends FatalException
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  protected ListIndexException(final String message, final Throwable cause)
  {
    // Passes message and cause on to FatalException.
    super(message, cause);
  }

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public ListIndexException()
  {
    // No implementation needed (set message later using setMessage)
  }

  //-----------------------------------------------------------------------------
  // Forwarded
  //-----------------------------------------------------------------------------

  /**
   * Constructs exception with the provided message.
   */
  public static ListIndexException withMessage(final String message)
  {
    return _new1(message);
  }

  private static ListIndexException _new1(final String message)
  {
    // Built with a null cause; the message goes to the constructor and is stored again through
    // setMessage.
    ListIndexException e = new ListIndexException(message, null);
    e.setMessage(message);
    return e;
  }

}
