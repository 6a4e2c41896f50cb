/*
 * Exception for failed casts, with a factory that builds a message from the value's runtime class
 * and the target type.
 */
package com.sap.xscript.core;

public class CastException extends FatalException {
    protected CastException(String m, Throwable c) {
        super(m, c);
    }

    public CastException() {
    }

    /**
     * A null value gets its own wording because it has no class to name; otherwise ClassName.of
     * supplies the fully qualified class.
     */
    public static CastException cannotCast(Object value, String type) {
        if (value == null) {
            return withMessage(CharBuffer.join3("Cannot cast null value to type '", type, "'."));
        }
        return withMessage(CharBuffer.join5("Cannot cast value of type '", ClassName.of(value), "' to value of type '", type,"'."));
    }
	
	public static CastException withMessage(String message) {
		return _new1(message);
	}
	
	/**
	 * The message goes both to the constructor and to setMessage.
	 */
	private static CastException _new1(String message) {
		CastException e = new CastException(message, null);
		e.setMessage(message);
		return e;
	}
}
