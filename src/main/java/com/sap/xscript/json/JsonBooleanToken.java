package com.sap.xscript.json;

public class JsonBooleanToken extends JsonToken {
    /**
     * The only two instances. The constructor is private and of() returns one of these.
     */
    static final JsonBooleanToken TRUE = JsonBooleanToken.create(true);
    static final JsonBooleanToken FALSE = JsonBooleanToken.create(false);
    private boolean value_;

    /**
     * Private constructor.
     */
    private JsonBooleanToken() {
        super();
        this.value_ = false;
    }

    /**
     * Internal implementation.
     */
    private static JsonBooleanToken create(final boolean value) {
        final JsonBooleanToken $result = new JsonBooleanToken();
        $result.value_ = value;
        return $result;
    }

    /**
     * Obtains the boolean value of the JSON boolean token.
     *
     * @return Boolean value
     */
    public boolean getValue() {
        return this.value_;
    }

    /**
     * Obtains a JSON boolean token that represents the specified boolean value.
     *
     * @param value - the JSON boolean token's value
     * @return the JSON boolean token
     */
    public static JsonBooleanToken of(final boolean value) {
        return (value == false) ? JsonBooleanToken.FALSE : JsonBooleanToken.TRUE;
    }

    /**
     * Converts to a JSON string.
     *
     * @return JSON string
     */
    @Override
    public String toString() {
        // Delegates to JsonBoolean, so a token and an element print the same "true"/"false" text.
        return JsonBoolean.of(this.getValue()).toString();
    }

    /**
     * This is a token type code, separate from JsonElement's TYPE_* constants even though
     * TYPE_BOOLEAN is also 1.
     */
    @Override
    public int getType() {
        // boolean token type
        return 1;
    }
}
