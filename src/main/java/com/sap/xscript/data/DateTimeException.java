/*
 * Signals malformed date/time text. DateTimeParser.badValue throws it through the no-argument
 * constructor.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ExceptionBase;

class DateTimeException extends ExceptionBase {
	protected DateTimeException(final String message, final Throwable throwable) {
		super(message, throwable);
	}
	
	public DateTimeException() {
		super();
	}
}
