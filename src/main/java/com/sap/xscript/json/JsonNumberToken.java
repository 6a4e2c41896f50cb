package com.sap.xscript.json;

/**
 * A JSON number, in the form of a token.
 */
public class JsonNumberToken extends JsonToken
{
    /**
     * Created only through of, withValue or the digit constants.
     */
    private JsonNumberToken()
    {
        super();
    }

    /**
     * value_ is set only here and has no setter. That keeps the shared digit constants below from
     * being changed through this class.
     */
    private static JsonNumberToken withValue(final String s)
    {
        // EXPRESSION
        JsonNumberToken obj = new JsonNumberToken();
        // EXPRESSION
        obj.value_ = s;
        // RETURN
        return obj;
    }

    /**
     * The value of the number as a string.
     */
    public String getValue()
    {
        // RETURN
        return value_;
    }

    /**
     * Instantiates a number token with the given value.
     * @param value A numeric value.
     */
    public static JsonNumberToken of(final String value)
    {
        // RETURN
        return JsonNumberToken.withValue(value);
    }

    /**
     * Printing goes through JsonNumber, so a token and its element print the same text.
     */
    @Override
    public String toString()
    {
        // RETURN
        return JsonNumber.of(this.getValue()).toString();
    }

    private String value_ = "";

    /**
     * Type 2, the same as JsonNumber. This is the value that expectNumber and readElement's number
     * case check.
     */
    @Override
    public int getType()
    {
        // RETURN
        return 2;
    }

    /**
     * Shared single-digit tokens. The same instance may be returned for every occurrence of its
     * digit.
     */
    static final JsonNumberToken ZERO = JsonNumberToken.withValue("0");

    static final JsonNumberToken ONE = JsonNumberToken.withValue("1");

    static final JsonNumberToken TWO = JsonNumberToken.withValue("2");

    static final JsonNumberToken THREE = JsonNumberToken.withValue("3");

    static final JsonNumberToken FOUR = JsonNumberToken.withValue("4");

    static final JsonNumberToken FIVE = JsonNumberToken.withValue("5");

    static final JsonNumberToken SIX = JsonNumberToken.withValue("6");

    static final JsonNumberToken SEVEN = JsonNumberToken.withValue("7");

    static final JsonNumberToken EIGHT = JsonNumberToken.withValue("8");

    static final JsonNumberToken NINE = JsonNumberToken.withValue("9");

}
