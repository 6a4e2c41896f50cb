/*
 * Registration outcome that holds the server's refusal text and HTTP status code. isSuccessful
 * always returns false, so callers can only tell it apart from a success through that flag or
 * through the class.
 */
package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;

/**
 * A registration refused by the server with an HTTP status code.
 * 
 */
@Deprecated
public class HttpFailureOutcome implements IRegistrationOutcome {

	private final String message;
	private final int statusCode;

	public HttpFailureOutcome(String message, int statusCode) {
		this.message = message;
		this.statusCode = statusCode;
	}

	@Override
	public boolean isSuccessful() {
		return false;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
