/*
 * Declares the error state of a request: an error category code, the exception, the HTTP status
 * code and the Apache HttpResponse.
 */
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

@Deprecated
public interface IRequestStateElement {

	/**
	 * -1 lies outside the category codes 0x01 to 0x06, so it cannot be mistaken for any of them.
	 */
	public static final int NO_ERROR = -1;

	public static final int HTTP_ERROR = 0x01;

	public static final int PARSE_ERROR = 0x02;

	public static final int NETWORK_ERROR = 0x03;

	public static final int AUTHENTICATION_ERROR = 0x04;

	public static final int CLIENT_ERROR = 0x05;
	
	public static final int REQUEST_ERROR = 0x06;

	int getErrorCode();
	
	public void setErrorCode(final int value);
	
	Exception getException();
	
	public void setException(final Exception value);
	
	int getHttpStatusCode();
	
	public void setHttpStatusCode(final int value);
	
	HttpResponse getHttpResponse();
	
	public void setHttpResponse(final HttpResponse value);
}
