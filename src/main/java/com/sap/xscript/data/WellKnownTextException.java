/*
 * Exception for malformed SRID, kind or parenthesis text. withMessage builds one with no cause and
 * also stores the message through setMessage.
 */
package com.sap.xscript.data;

class WellKnownTextException extends DataFormatException {
	protected WellKnownTextException(String message, Throwable cause) {
		super(message, cause);
	}
	public WellKnownTextException() { super(); }
	public static WellKnownTextException withMessage(final String message)
	{
		return create(message);
	}
	private static WellKnownTextException create(final String message)
	{
		final WellKnownTextException exception = new WellKnownTextException(message, null);
		exception.setMessage(message);
		return exception;
	}
}
