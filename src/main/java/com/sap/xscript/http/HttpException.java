package com.sap.xscript.http;

import com.sap.xscript.data.DataNetworkException;

/**
 * Every factory stores the message and cause through setters as well as through the constructor,
 * so both the getter fields and the superclass see them.
 */
public class HttpException extends DataNetworkException
{
  // ===== protected definition of class =====

  /*
   * Creates the exception with the given message and cause.
   */
  protected HttpException( final String msg, final Throwable cause )
  {
    super( msg, cause );
  }

  // ===== public definition of class =====

  /*
   * Default standard constructor.
   */
  public HttpException()
  {
  }
  
  /*
   * Standard creation routine for cause.
   */
  public static HttpException withCause( final RuntimeException cause )
  {
    return createFromCause( cause );
  }

  /*
   * Standard creation routine for cause and message.
   */
  public static HttpException withCauseAndMessage( final RuntimeException cause, final String message )
  {
    return createFromCauseAndMessage( cause, message );
  }

  /*
   * Standard creation routine for message.
   */
  public static HttpException withMessage( final String message )
  {
    return createFromMessage( message );
  }

  /*
   * Private creation routine with properties.
   */
  private static HttpException createFromCause( final RuntimeException cause )
  {
    // Created without a message, so only the cause describes the failure.
    HttpException exception = new HttpException( null, cause );
    exception.setCause( cause );
    return exception;
  }
  
  /*
   * Private creation routine with properties.
   */
  private static HttpException createFromCauseAndMessage( final RuntimeException cause, final String message )
  {
    HttpException exception = new HttpException( message, cause );
    exception.setCause( cause );
    exception.setMessage( message );
    return exception;
  }

  /*
   * Private creation routine with properties.
   */
  private static HttpException createFromMessage( final String message )
  {
    // No cause is attached; only the message is set.
    HttpException exception = new HttpException( message, null );
    exception.setMessage( message );
    return exception;
  }
}
