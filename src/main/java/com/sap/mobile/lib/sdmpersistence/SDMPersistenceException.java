package com.sap.mobile.lib.sdmpersistence;

/***
 * Exception class
 */
@Deprecated
public class SDMPersistenceException extends Exception {
	// Serial version
	private static final long serialVersionUID = -1829084403391894125L;
	// Error code
	private int m_iErrorCode;

	/**
	 * Default Constructor
	 */
	public SDMPersistenceException() {
		// Every constructor without a code argument leaves the error code at 0.
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param message
	 * 
	 */
	public SDMPersistenceException(String message) {
		super(message);
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public SDMPersistenceException(String message, Throwable cause) {
		super(message, cause);
		this.m_iErrorCode = 0;
	}

	/***
	 * Constructor
	 * 
	 * @param cause
	 */
	public SDMPersistenceException(Throwable cause) {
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
	public SDMPersistenceException(int code, String message, Throwable cause) {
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
	public SDMPersistenceException(int code, String message) {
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
