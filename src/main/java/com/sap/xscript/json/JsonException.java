package com.sap.xscript.json;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.data.DataFormatException;

/**
 * A JSON exception.
 */
public class JsonException extends DataFormatException
{
    /**
     * Both the superclass constructor and the setters below receive the message or cause, so each
     * is set in both places.
     */
    protected JsonException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** Default constructor. */
    public JsonException()
    {
    }

    /**
     * Create a standard diagnostic for a JSON parse error.
     * @param s A string value.
     * @param targetType The target type in which `s` is parsed.
     */
    public static JsonException cannotParse(final String s, final String targetType)
    {
        // RETURN
        return JsonException.withMessage(CharBuffer.join6(
            "Cannot parse value '"
            , s
            , "' as type '"
            , targetType
            , "'."
            , StringFunction.startsWith(targetType, "integer") && StringFunction.includes(s, ".") ? CharBuffer.join3(
                " Please check the OData service metadata for definitions (e.g. Property, Parameter or ReturnType) with Type=\"Edm.Decimal\" and Scale=\"0\""
                , " (or unspecified scale, which defaults to zero). For decimal-typed definitions with zero scale, data values with a decimal point are not valid."
                , " Most likely, this exception is due to incorrect service metadata. Please report this issue to the service developer."
            ) : ""));
    }

    /**
     * Constructs a JSON exception with the given RuntimeException cause.
     * @param cause The cause of the exception.
     */
    public static JsonException withCause(final RuntimeException cause)
    {
        // The cause is kept and the message is left null.
        return JsonException.newWithCause(cause);
    }

    /**
     * Constructs a JSON exception with the given message.
     * @param message The exception message.
     */
    public static JsonException withMessage(final String message)
    {
        // The message is kept and the cause is left null.
        return JsonException.newWithMessage(message);
    }

    /**
     * The cause is passed to super and also set through setCause.
     */
    private static JsonException newWithCause(final RuntimeException cause)
    {
        // EXPRESSION
        JsonException obj = new JsonException(null, cause );
        // EXPRESSION
        obj.setCause(cause );
        // RETURN
        return obj;
    }

    /**
     * The message is passed to super and also set through setMessage.
     */
    private static JsonException newWithMessage(final String message)
    {
        // EXPRESSION
        JsonException obj = new JsonException(message, null );
        // EXPRESSION
        obj.setMessage(message );
        // RETURN
        return obj;
    }

}
