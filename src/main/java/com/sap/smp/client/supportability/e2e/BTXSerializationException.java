package com.sap.smp.client.supportability.e2e;

/**
 * Thrown when a BTX model object cannot be serialized, e.g. because a required field is missing.
 */
public class BTXSerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * cause may be null, as Screenshot passes when only a field is missing.
	 */
	public BTXSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
