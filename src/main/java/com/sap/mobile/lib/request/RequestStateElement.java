/*
 * Holds the outcome of one request: an error code, an HTTP status, an optional exception and an
 * optional response, with -1 marking an unset code or status. The constructors chain through the
 * single-code form, so each starts with status -1 and no exception before adding its own values.
 */
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

@Deprecated
public class RequestStateElement implements IRequestStateElement {
	protected int mErrorCode;
    protected int mHttpStatus;
    protected Exception mException;
    protected HttpResponse mResponse;

    public RequestStateElement() {
        this.mErrorCode = -1;
        this.mHttpStatus = -1;
        this.mException = null;
    }
    
    public RequestStateElement(final int errorCode) {
    	this.mException = null;
        this.mHttpStatus = -1;
        this.mErrorCode = errorCode;
    }

    /**
     * The status is read from the response's status line; a null response or null status line
     * raises NullPointerException, which is caught, so the status stays -1. Example: error code 5
     * with a 404 response gives code 5 and status 404.
     */
    public RequestStateElement(final int errorCode, HttpResponse response) {
        this( errorCode );
        this.mResponse = response;
        try {
            this.mHttpStatus = response.getStatusLine().getStatusCode();
        } catch (NullPointerException ex) {
            this.mHttpStatus = -1;
        }
    }

    public RequestStateElement(final int errorCode, HttpResponse response, Exception ex) {
        this( errorCode, response );
        this.mException = ex;
    }

    public RequestStateElement(final int errorCode, final int httpStatus) {
        this( errorCode );
        this.mHttpStatus = httpStatus;
    }

    public RequestStateElement(final int errorCode, final int httpStatus, final Exception ex) {
        this( errorCode, httpStatus );
        this.mException = ex;
    }

    public RequestStateElement(final int errorCode, final Exception ex) {
    	this( errorCode );
        this.mException = ex;
    }

	@Override
	public int getErrorCode() {
		return this.mErrorCode;
	}

	@Override
	public void setErrorCode(final int code) {
		this.mErrorCode = code;
	}
	
	@Override
	public int getHttpStatusCode() {
		return this.mHttpStatus;
	}

	@Override
	public void setHttpStatusCode(int httpStatus) {
		this.mHttpStatus = httpStatus;
	}

	@Override
	public Exception getException() {
		return this.mException;
	}

	@Override
	public void setException(final Exception aException) {
		this.mException = aException;
	}
	
	@Override
	public HttpResponse getHttpResponse() {
		return this.mResponse;
	}

	@Override
	public void setHttpResponse(HttpResponse resp) {
		this.mResponse = resp;
	}
}
