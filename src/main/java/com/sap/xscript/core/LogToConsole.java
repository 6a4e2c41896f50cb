/*
 * Logger that sends every level to DebugConsole with the logger's full name in front of each
 * message. The one- and two-argument forms fill in a null cause and a false dump flag and funnel
 * into the three-argument form. That form checks the level switch and builds the text through
 * addNameBefore. Every switch returns true, so nothing is filtered here.
 */
package com.sap.xscript.core;

class LogToConsole extends Logger {

  private String shortName = "";
  /**
   * Name given at construction; used as the message prefix and returned by getName.
   */
  private String fullName;

  /* package */
  LogToConsole( final String name) {
    fullName = name;
    // For "a.b.Log" the part after the last dot, "Log", is kept; a name without dots is kept
    // whole.
    if ( StringFunction.includes( name, ".")) {
      shortName = StringFunction.afterLast( name, ".");
    }
    else {
      shortName = name;
    }
  }

  private String addNameBefore( final String message) {
    String result;
    // Messages that open with '[' are joined with one space, others with " - "; e.g. name "app.Db"
    // gives "app.Db [sql] done" or "app.Db - done".
    if ( StringFunction.startsWith( message, "[")) {
      result = CharBuffer.join3( fullName, " ", message);
    }
    else {
      result = CharBuffer.join3( fullName, " - ", message);
    }
    return result;
  }

  public void debug( final String message) {
    debug( message, null, false);
  }

  public void debug( final String message, final RuntimeException cause) {
    debug( message, cause, false);
  }

  public void debug( final String message, final RuntimeException cause, final boolean dump) {
    // The prefixed text is built only after the switch passes.
    if ( isDebugEnabled()) {
      DebugConsole.debug( addNameBefore( message), cause, dump);
    }
  }

  public void error( final String message) {
    error( message, null, false);
  }

  public void error( final String message, final RuntimeException cause) {
    error( message, cause, false);
  }

  public void error( final String message, final RuntimeException cause, final boolean dump) {
    if ( isErrorEnabled()) {
      DebugConsole.error( addNameBefore( message), cause, dump);
    }
  }

  public String getName() {
    return fullName;
  }

  public void info( final String message) {
    info( message, null, false);
  }

  public void info( final String message, final RuntimeException cause) {
    info( message, cause, false);
  }

  public void info( final String message, final RuntimeException cause, final boolean dump) {
    if ( isInfoEnabled()) {
      DebugConsole.info( addNameBefore( message), cause, dump);
    }
  }

  public void trace( final String message) {
    trace( message, null, false);
  }

  public void trace( final String message, final RuntimeException cause) {
    trace( message, cause, false);
  }

  public void trace( final String message, final RuntimeException cause, final boolean dump) {
    if ( isTraceEnabled()) {
      DebugConsole.trace( addNameBefore( message), cause, dump);
    }
  }

  public void warn( final String message) {
    warn( message, null, false);
  }

  public void warn( final String message, final RuntimeException cause) {
    warn( message, cause, false);
  }

  public void warn( final String message, final RuntimeException cause, final boolean dump) {
    if ( isWarnEnabled()) {
      DebugConsole.warn( addNameBefore( message), cause, dump);
    }
  }

  public boolean isDebugEnabled() {
    // All five switches return true, so each level reaches DebugConsole.
    return true;
  }

  public boolean isErrorEnabled() {
    return true;
  }

  public boolean isInfoEnabled() {
    return true;
  }

  public boolean isTraceEnabled() {
    return true;
  }

  public boolean isWarnEnabled() {
    return true;
  }

}
