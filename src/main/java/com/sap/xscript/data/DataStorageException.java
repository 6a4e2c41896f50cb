/*
 * Abstract DataException subtype that only has constructors passing message and cause up to
 * DataException.
 */
package com.sap.xscript.data;

public abstract class DataStorageException extends DataException {


  protected DataStorageException(String message, Throwable cause) {
    super(message, cause);
  }

  public DataStorageException() {
  }
          
}
