/*
 * Exception for a lookup whose required entry is absent; both maps' getRequired throw it through
 * withMessage with the key in the text.
 */
package com.sap.xscript.core;

/**
 * Core library.
 */
public class MissingEntryException extends FatalException
{
  //-----------------------------------------------------------------------------
  // Implementation
  //-----------------------------------------------------------------------------

  protected MissingEntryException(final String message, final Throwable cause)
  {
    // Passes message and cause on to FatalException.
    super(message, cause);
  }

  //-----------------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------------

  public MissingEntryException()
  {
    // No implementation needed (set message later using setMessage)
  }

  //-----------------------------------------------------------------------------
  // Forwarded
  //-----------------------------------------------------------------------------

  /**
   * Constructs exception with the provided message.
   */
  public static MissingEntryException withMessage(final String message)
  {
    return _new1(message);
  }

  private static MissingEntryException _new1(final String message)
  {
    // Built with a null cause; the message goes to the constructor and is stored again through
    // setMessage.
    MissingEntryException e = new MissingEntryException(message, null);
    e.setMessage(message);
    return e;
  }

}
