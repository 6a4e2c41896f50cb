package com.sap.mobile.lib.clientHubSLL;

/**
 * Exception thrown by ClientHub, carrying an error code
 * denoting the cause.
 */
@Deprecated
public class ClientHubException extends Exception {

	/**
	 * Stays 0 only if a caller passes 0; every code thrown from ClientHub comes from the constants
	 * below.
	 */
	private int errorCode = 0;
	public static final int CLIENTHUB_NOT_INSTALLED = 1011;
	public static final int COULD_NOT_READ_PROPERTIES = 1003;
	public static final int COULD_NOT_SET_CREDENTIALS = 1001;
	public static final int PASSCODE_NOT_VALIDATED = 1013;
	public static final int CREDENTIALS_NOT_SHAREABLE = 1004;
	/**
	 * No method in ClientHub throws this code; a missing credential reply is reported as
	 * CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG.
	 */
	public static final int UNABLE_TO_GET_CREDENTIALS = 1005;
	public static final int SECURITY_CONFIG_UNDEFINED = 1012;
	public static final int CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG = 1014;
	
	/**
	 * Only this package can create the exception, so codes come from the library.
	 */
	protected ClientHubException (int errorCode){
		super();
		this.errorCode = errorCode;
	}

	protected ClientHubException (int errorCode, String errorMsg){
		super(errorMsg);
		this.errorCode = errorCode;
	}

	/**
	 * This method gets an error code for the exception denoting the cause of the exception
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
