package com.sap.smp.rest;

/**
 * <p>The SMPException class indicates exceptions related to SMP. Specific
 * methods may
 * return
 * subclasses of this exception.</p>
 * @deprecated
 */
@Deprecated
public class SMPException extends Exception {

	/**
	 * If any input field is null, this exception is thrown.
	 */
	public static final int ANY_INPUT_FIELD_NULL = 70000;
	/**
	 * If an application user is already registered, this exception is thrown.
	 */
	public static final int APPLICATION_USER_ALREADY_REGISTERED = 70001;
	/**
	 * If an application user is not registered, this exception is thrown.
	 */
	public static final int APPLICATION_USER_NOT_REGISTERED = 70002;
	/**
	 * If an unknown error has occurred during registration, this exception is thrown.
	 */
	public static final int REGISTRATION_FAILED_UNKNOWN_ERROR = 70003;
	/**
	 * If the registration listener is null, this exception is thrown.
	 */
	public static final int REGISTRATION_LISTENER_NULL = 70004;
	/**
	 * If internal parsing errors have occurred within SUP, this exception is thrown.
	 */
	public static final int SUP_INTERNAL_PARSING_ERROR = 70005;
	/**
	 * If the empty response received from SMP server this exception is thrown
	 */
	public static final int EMPTY_RESPONSE_FROM_SERVER = 70006;
	/**
	 * If singleton initialization fails, this exception is thrown.
	 */
	public static final int SINGLETON_INITIALIZATION_FAILED = 70007;
	/**
	 * If an update settings call contains read-only fields, this exception is thrown.
	 *
	 */
	public static final int UPDATE_SETTINGS_CONTAINS_READONLY_FIELDS = 70008;
	/**
	 * If the CAPTCHA listener is null, this exception is thrown.
	 */
	public static final int CAPTCHA_LISTENER_NULL = 70009;
	/**
	 * If class initialization fails, this exception is thrown.
	 */
	public static final int CLASS_INITIALIZATION_FAILED = 70010;
	/**
	 * If E2E tracing not started yet, this exception is thrown.
	 */
	public static final int E2E_NOT_STARTED = 70011;
	/**
	 * If the error occurs while BTX upload, this exception is thrown.
	 */
	public static final int BTX_UPLOAD_ERROR = 70012;
	/**
	 * if the application ID is null , this exception is thrown.
	 */
	public static final int APPLICATION_ID_NULL = 71001;
	/**
	 * if the JSONParsing is failed , this exception is thrown
	 */
	public static final int JSON_PARSING_FAILED = 71002;
	/**
	 * if the module ID is invalid at the time of module update, this exception is thrown
	 */
	public static final int INVALID_MODULE_ID = 73004;

	// Error received from REST client library
	/**
	 * Generic HTTP errors
	 */
	public static final int HTTP_ERROR = 80001;
	/**
	 * JSON (deserialization) errors
	 */
	public static final int PARSE_ERROR = 80002;
	/**
	 *  URL creation errors, socket creation errors (connect, accept, addressing),
 	 *  connect errors, host unreachable, malformed endpoint, and network failure.
	 */
	public static final int NETWORK_ERROR = 80003;
	/**
	 * Authentication failure
	 */
	public static final int AUTHENTICATION_ERROR = 80004;

	/**
	 * This stays 0 when the exception is built from a message only.
	 */
	private int errorCode;

	/**
	 * Initializes a new instance of SMPException with the details provided.
	 * @param message SMP exception details.
	 */
	public SMPException(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of SMPException with the details provided.
	 * @param message
	 * @param cause
	 */
	public SMPException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Initializes a new instance of SMPException.
	 * @param errorCode The error code.
	 */
	public SMPException(int errorCode){
		// No message is set here, so getMessage returns null.
		this.errorCode = errorCode;
	}

	/**
	 * Initializes a new instance of SMPException with the code and details provided.
	 * @param errorCode The code that provides reference information related to the exception.
	 * See error code constants.
	 * @param message An optional parameter that can provide a human-friendly description.
	 */
	public SMPException(int errorCode, String message) {
		// The code is kept alongside the message. ClientConnection rethrows upload failures with
		// the stored code and message.
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * Gets the exception code.
	 * @return The error code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Gets the exception code and details of the exception.
	 * @return The error code and details of the exception as a String.
	 */
	@Override
	public String toString(){
		// For example, code 70012 with message "Error uploading E2E trace" gives "Error: 70012
		// Message: Error uploading E2E trace".
		String s = "Error: " + this.errorCode;
	    // Only an empty message is left out. A null message is not equal to "", so it prints as
	    // "Message: null".
	    if(!"".equals(this.getMessage())){
	    	s += " Message: " + this.getMessage();
	    }
	    return s;
	}

}
