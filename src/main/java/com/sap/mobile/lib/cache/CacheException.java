package com.sap.mobile.lib.cache;

/**
 * Thrown when the cache cannot answer.
 */
@Deprecated
public class CacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		// The message says why the cache could not answer.
		super(message);
	}
}
