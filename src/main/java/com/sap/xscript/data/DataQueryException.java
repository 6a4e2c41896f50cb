/*
 * Exception type for query errors, made through static factories that record either a message or a
 * cause; cannotParse builds its message from the value and type, e.g. value "x" and type "int"
 * give "Cannot parse value 'x' as type 'int'.".
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;

@SuppressWarnings("all")
public class DataQueryException extends DataException {
    protected DataQueryException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DataQueryException() {
    }

    public static DataQueryException cannotParse(final String value, final String type) {
        return withMessage(CharBuffer.join5("Cannot parse value '", value, "' as type '", type, "'."));
    }

    public static DataQueryException withCause(final RuntimeException cause) {
        return newWithCause(cause);
    }

    public static DataQueryException withMessage(final String message) {
        return newWithMessage(message);
    }

    /**
     * The cause is passed to the constructor and also set again through setCause; the message
     * stays null.
     */
    private static DataQueryException newWithCause(final RuntimeException cause) {
        DataQueryException result = new DataQueryException(null, cause);
        result.setCause(cause);
        return result;
    }

    private static DataQueryException newWithMessage(final String message) {
        DataQueryException result = new DataQueryException(message, null);
        result.setMessage(message);
        return result;
    }
}
