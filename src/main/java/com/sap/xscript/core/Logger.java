/*
 * Abstract logging contract with five levels, each offered in three forms. The short forms supply
 * a null cause and a false dump flag and delegate to the abstract three-argument form. A subclass
 * therefore implements only that form, getName and the level switches.
 */
package com.sap.xscript.core;

public abstract class Logger
{

  public void debug( final String message) {
    debug( message, null, false);
  }

  public void debug( final String message, final RuntimeException cause) {
    debug( message, cause, false);
  }

  /**
   * The one debug form a subclass must supply; the shorter forms pass a null cause through it.
   */
  public abstract void debug( final String message, final RuntimeException cause, final boolean dump);

  public void error( final String message) {
    error( message, null, false);
  }

  public void error( final String message, final RuntimeException cause) {
    error( message, cause, false);
  }

  public abstract void error( final String message, final RuntimeException cause, final boolean dump);

  /**
   * Name the logger was created under.
   */
  public abstract String getName();

  public void info( final String message) {
    info( message, null, false);
  }

  public void info( final String message, final RuntimeException cause) {
    info( message, cause, false);
  }

  public abstract void info( final String message, final RuntimeException cause, final boolean dump);

  public void trace( final String message) {
    trace( message, null, false);
  }

  public void trace( final String message, final RuntimeException cause) {
    trace( message, cause, false);
  }

  public abstract void trace( final String message, final RuntimeException cause, final boolean dump);

  public void warn( final String message) {
    warn( message, null, false);
  }

  public void warn( final String message, final RuntimeException cause) {
    warn( message, cause, false);
  }

  public abstract void warn( final String message, final RuntimeException cause, final boolean dump);

  /**
   * Level switches a subclass can consult before formatting output, as LogToConsole does.
   */
  public abstract boolean isDebugEnabled();

  public abstract boolean isErrorEnabled();

  public abstract boolean isInfoEnabled();

  public abstract boolean isTraceEnabled();

  public abstract boolean isWarnEnabled();
}
