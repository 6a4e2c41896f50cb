package com.sap.maf.utilities.logger;

/**
 * Thrown when the logger implementation an adapter wraps cannot be loaded.
 */
public class MAFLoggerImplementationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public MAFLoggerImplementationNotFoundException(final Throwable cause) {
		// The cause is the failure that loading the implementation raised.
		super(cause);
	}
}
