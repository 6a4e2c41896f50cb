/*
 * Data exception that carries an integer status code and an optional ErrorResponse. Public static
 * factories call private creators, which use the protected constructor and then also set cause,
 * message and status through setters. getStatusText derives its text from the stored code through
 * HttpStatusText instead of keeping the text given at creation.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.http.HttpStatusText;

public class DataServiceException extends DataException {

  private ErrorResponse response;
  public ErrorResponse getResponse() { return response; }  
	

  /**
   * Stays 0 unless a status factory or setStatus assigns it.
   */
  private int status = 0;
  public int getStatus() { return status; }  
	
	public String getStatusText() {
		// Looks up the current code, so it can differ from the statusText used as the message by
		// withStatus.
		return HttpStatusText.forCode(getStatus());
	}
	
  public void setResponse(ErrorResponse response) {
    this.response = response;	
  }	
  public void setStatus(int status) {
    this.status = status;	
  }	
  public static DataServiceException withCause(RuntimeException cause) {
    return createWithCause(cause);
  }

  public static DataServiceException withCauseAndMessage(RuntimeException cause, String message) {
    return createWithCauseAndMessage(cause, message);
  }

  public static DataServiceException withMessage(String message) {
    return createWithMessage(message);
  }

  public static DataServiceException withResponse(int status, String statusText, ErrorResponse response) {
		// The status text, explicit or defaulted, becomes the message, and the response is
		// attached afterwards.
		DataServiceException result = withStatus(status, statusText);
		result.setResponse(response);
		return result;
	}
	
	public static DataServiceException withStatus(int status) {
    // A null text makes the two-argument overload build a default message.
    return withStatus(status, null);  
  }
  
  public static DataServiceException withStatus(int status, String statusText) {
    if (statusText == null) {
      // For example, withStatus(404) with a null text gets the message "Status 404".
      statusText = CharBuffer.join2("Status ", IntFunction.toString(status));
    }
    return createWithStatus(statusText, status);  
  }

  private static DataServiceException createWithCause(RuntimeException cause) {
    // The cause goes both to the constructor and to setCause, and the message stays null.
    DataServiceException e = new DataServiceException(null, cause);
    e.setCause(cause);
    return e;
  }

  private static DataServiceException createWithCauseAndMessage(RuntimeException cause, String message) {
    DataServiceException e = new DataServiceException(message, cause);
    e.setCause(cause);
    e.setMessage(message);
    return e;
  }

  private static DataServiceException createWithMessage(String message) {
    DataServiceException e = new DataServiceException(message, null);
    e.setMessage(message);
    return e;
  }

  private static DataServiceException createWithStatus(String message, int status) {
    // The message is set through the constructor and setMessage; the status is set last.
    DataServiceException e = new DataServiceException(message, null);
    e.setMessage(message);
    e.setStatus(status);
    return e;
  }

  protected DataServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public DataServiceException() {
  }
          
}
