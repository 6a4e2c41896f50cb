package com.sap.xscript.json;

/**
 * A JSON number.
 */
public class JsonNumber extends JsonElement
{
    /**
     * Created only through of or withValue.
     */
    private JsonNumber()
    {
        super();
    }

    /**
     * The text is stored as given, with no parsing. For example, "1.10" stays "1.10", and its
     * digits are never rounded through a double.
     */
    private static JsonNumber withValue(final String s)
    {
        // EXPRESSION
        JsonNumber obj = new JsonNumber();
        // EXPRESSION
        obj.value_ = s;
        // RETURN
        return obj;
    }

    /**
     * The numerical value as a character string.
     */
    public String getValue()
    {
        // RETURN
        return value_;
    }

    /**
     * Instantiates a number with the given value.
     * @param value A numeric value.
     */
    public static JsonNumber of(final String value)
    {
        // RETURN
        return JsonNumber.withValue(value);
    }

    /**
     * Returns the raw number text, so writing the number reproduces its original digits.
     */
    @Override
    public String toString()
    {
        // RETURN
        return getValue();
    }

    /**
     * A number created without withValue would hold "".
     */
    private String value_ = "";

    /** The JSON number data type. */
    @Override
    public int getType()
    {
        // RETURN
        return 2;
    }

    /** A canonical JSON number with value 0. */
    public static final JsonNumber zero = JsonNumber.withValue("0");

}
