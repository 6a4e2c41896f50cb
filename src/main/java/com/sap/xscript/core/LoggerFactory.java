/*
 * Returns a new LogToConsole logger for the given name on each call.
 */
package com.sap.xscript.core;

public abstract class LoggerFactory {

  public static Logger getLogger( final String name) {
    return new LogToConsole( name);
  }

}
