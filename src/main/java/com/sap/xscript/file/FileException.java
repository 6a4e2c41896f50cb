/*
 * Runtime exception for failed file operations, built only through static factories that take a
 * cause, a message or both. Each factory passes its values to the constructor and also records
 * them through setCause or setMessage of the parent exception type.
 */
package com.sap.xscript.file;

import com.sap.xscript.data.DataStorageException;

/**
 * A runtime exception class.
 */
public class FileException
extends DataStorageException
{
  protected FileException(final String message, final Throwable cause) {
    super(message, cause);
  }
  
  /**
   * Public no-argument constructor that leaves both message and cause unset.
   */
  public FileException() {
  }
  public static FileException withCause(final RuntimeException cause) {
    return FileException.newWithCause(cause);
  }
  public static FileException withCauseAndMessage(final RuntimeException cause, final String message) {
    return FileException.newWithCauseAndMessage(cause, message);
  }
  public static FileException withMessage(final String message) {
    return FileException.newWithMessage(message);
  }
  private static FileException newWithCause(final RuntimeException cause) {
    FileException instance = new FileException(null, cause);
    instance.setCause(cause);
    return instance;
  }
  private static FileException newWithCauseAndMessage(final RuntimeException cause, final String message) {
    FileException instance = new FileException(message, cause);
    instance.setCause(cause);
    instance.setMessage(message);
    return instance;
  }
  private static FileException newWithMessage(final String message) {
    FileException instance = new FileException(message, null);
    instance.setMessage(message);
    return instance;
  }
}
