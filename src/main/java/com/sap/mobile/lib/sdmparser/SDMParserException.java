package com.sap.mobile.lib.sdmparser;

/***
 * Exception class
 */
@Deprecated
public class SDMParserException extends Exception {
	// Serial version
	private static final long serialVersionUID = 8254299006336080451L;
	// Error code
	private int m_iErrorCode;

	/**
	 * Default Constructor
	 */
	public SDMParserException() {
		// Every constructor without a code argument leaves the error code at 0.
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param message
	 * 
	 */
	public SDMParserException(String message) {
		super(message);
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public SDMParserException(String message, Throwable cause) {
		super(message, cause);
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param cause
	 */
	public SDMParserException(Throwable cause) {
		super(cause);
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param code
	 * @param message
	 * @param cause
	 */
	public SDMParserException(int code, String message, Throwable cause) {
		super(message, cause);
		// Only the constructors taking a code set a non-zero error code.
		this.m_iErrorCode = code;
	}

	/***
	 * Constructor
	 * 
	 * @param code
	 * @param message
	 */
	public SDMParserException(int code, String message) {
		super(message);
		this.m_iErrorCode = code;
	}

	/***
	 * Method to get error code
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return this.m_iErrorCode;
	}

	/***
	 * Private method to set code if needs to be internal
	 * 
	 * @param iCode
	 */
	@SuppressWarnings("unused")
	private void setErrorCode(int iCode) {
		// Private and unused, so the code fixed at construction stays as is.
		this.m_iErrorCode = iCode;
	}

}
