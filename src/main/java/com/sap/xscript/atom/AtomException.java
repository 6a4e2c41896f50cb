package com.sap.xscript.atom;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.data.DataFormatException;

/**
 * A runtime exception that is raised in case of invalid or inconsistent Atom-PP data.
 */
public class AtomException extends DataFormatException {
    /**
     * Primary constructor.
     */
    protected AtomException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new AtomException.
     */
    public AtomException() {
    }

    /**
     * A primitive value cannot be converted to a typed value.
     */
    public static AtomException cannotParse(final String value, final String type) {
        // Example: value "1.5" with type "integer" appends the hint about Edm.Decimal with zero
        // scale. Other failures get the plain message only.
        return withMessage(CharBuffer.join6(
          "Cannot parse value '", value, "' as type '", type, "'.",
          (StringFunction.startsWith(type, "integer") && StringFunction.includes(value, "."))
          ? CharBuffer.join3(
            " Please check the OData service metadata for definitions (e.g. Property, Parameter or ReturnType) with Type=\"Edm.Decimal\" and Scale=\"0\"",
            " (or unspecified scale, which defaults to zero). For decimal-typed definitions with zero scale, data values with a decimal point are not valid.",
            " Most likely, this exception is due to incorrect service metadata. Please report this issue to the service developer."
          )
          : "")
        );
    }

    /**
     * Creates an exception with a cause.
     */
    public static AtomException withCause(final RuntimeException cause) {
        return newWithCause(cause);
    }

    /**
     * Creates an exception with a message.
     */
    public static AtomException withMessage(final String message) {
        return newWithMessage(message);
    }

    /**
     * Creates an exception with a cause.
     */
    private static AtomException newWithCause(final RuntimeException cause) {
        AtomException returnValue = new AtomException(null, cause);
        // The cause is passed to the constructor and also set through setCause. The message stays
        // null.
        returnValue.setCause(cause);
        return returnValue;
    }

    /**
     * Creates an exception with a message.
     */
    private static AtomException newWithMessage(final String message) {
        AtomException returnValue = new AtomException(message, null);
        // The message is passed to the constructor and also set through setMessage. The cause
        // stays null.
        returnValue.setMessage(message);
        return returnValue;
    }
}
