package com.sap.maf.tools.logon.core;

/**
 * The LogonCoreException reports failures that can occur during the Core
 * capabilities of the Logon Manager library. The exception is specified with
 * an error code.
 * 
 */
@Deprecated
public class LogonCoreException extends Exception {
	// Initialize serial ID
	private static final long serialVersionUID = 1022529251979729490L;
	/**
	 * Error code description
	 */
	private final String errorCode;

	/**
	 * Returns error code.
	 * 
	 * @return error code
	 */
	public String getErrorCode() {
		// The code is stored exactly as given and may be null; it is never checked or normalised.
		return errorCode;
	}

	/**
	 * Exception will be constructed with String error code and String message
	 * 
	 * @param errorCode
	 *            the error code as String
	 * @param message
	 *            the message as String
	 */
	public LogonCoreException(String errorCode, String message) {
		super(message);
		// The error code is final, so it is fixed at construction; the message lives in the
		// Throwable superclass.
		this.errorCode = errorCode;
	}

	/**
	 * Exception will be constructed with String error code, String message and
	 * Throwable object
	 * 
	 * @param errorCode
	 *            the error code as String
	 * @param message
	 *            the message as String
	 * @param root
	 *            Throwable object
	 */
	public LogonCoreException(String errorCode, String message, Throwable root) {
		super(message, root);
		// The root cause is kept through the superclass so it appears in stack traces and
		// getCause().
		this.errorCode = errorCode;
	}
}
