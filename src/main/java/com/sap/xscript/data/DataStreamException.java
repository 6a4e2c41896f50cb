/*
 * DataException subtype created by two static factories, one for a cause and one for a message.
 * Each passes its argument to the protected constructor and also sets it again through setCause or
 * setMessage.
 */
package com.sap.xscript.data;

public class DataStreamException extends DataException {


  public static DataStreamException withCause(RuntimeException cause) {
    return createWithCause(cause);
  }

  public static DataStreamException withMessage(String message) {
    return createWithMessage(message);
  }

  private static DataStreamException createWithCause(RuntimeException cause) {
    // When built from a cause, the message is null.
    DataStreamException e = new DataStreamException(null, cause);
    e.setCause(cause);
    return e;
  }

  private static DataStreamException createWithMessage(String message) {
    DataStreamException e = new DataStreamException(message, null);
    e.setMessage(message);
    return e;
  }

  protected DataStreamException(String message, Throwable cause) {
    super(message, cause);
  }

  public DataStreamException() {
  }
          
}
