package com.sap.maf.tools.logon.core;

import com.sap.maf.tools.logon.core.reg.IRegistrationOutcome;

/**
 * A registration that failed without an HTTP answer, with an error code and a detailed error
 * code (e.g. 5000-5004 for the kind of communication error).
 * 
 */
@Deprecated
public class GenericErrorOutcome implements IRegistrationOutcome {

	private final String message;
	private final int errorCode;
	private final int detailedErrorCode;

	/**
	 * The codes are kept as given; nothing checks their range.
	 */
	public GenericErrorOutcome(String message, int errorCode, int detailedErrorCode) {
		this.message = message;
		this.errorCode = errorCode;
		this.detailedErrorCode = detailedErrorCode;
	}

	@Override
	public boolean isSuccessful() {
		// Always a failure; the message and codes say why.
		return false;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getDetailedErrorCode() {
		return detailedErrorCode;
	}
}
