package com.sap.mobile.lib.request;

/**
 * Thrown when a request cannot be built, e.g. a batch request with requests it does not accept.
 */
@Deprecated
public class ConnectivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectivityException(String message) {
		// The message says why the request could not be built.
		super(message);
	}
}
