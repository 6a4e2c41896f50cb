package com.sap.xscript.json;

/**
 * Represents a JSON boolean value.
 */
public class JsonBoolean extends JsonElement {
    /**
     * The constructor and create are private and are called only here, so these two are the only
     * JsonBoolean instances. The value of of() can therefore be compared by reference.
     */
    public static final JsonBoolean FALSE = JsonBoolean.create(false);
    public static final JsonBoolean TRUE = JsonBoolean.create(true);
    private boolean value_;

    /**
     * Private constructor.
     */
    private JsonBoolean() {
        super();
        this.value_ = false;
    }

    /**
     * Internal implementation.
     */
    private static JsonBoolean create(final boolean value) {
        final JsonBoolean $result = new JsonBoolean();
        $result.value_ = value;
        return $result;
    }

    /**
     * Obtains the boolean value of the JSON boolean element.
     *
     * @return Boolean value
     */
    public boolean getValue() {
        return this.value_;
    }

    /**
     * Obtains a JSON boolean element that represents the specified boolean value.
     *
     * @param value - the JSON boolean's value
     * @return the JSON boolean element
     */
    public static JsonBoolean of(final boolean value) {
        // Always returns one of the two shared instances and never allocates.
        return !value ? JsonBoolean.FALSE : JsonBoolean.TRUE;
    }

    /**
     * Converts to a JSON string.
     *
     * @return JSON string
     */
    @Override
    public String toString() {
        return (this.getValue() == true) ? "true" : "false";
    }

    @Override
    public int getType() {
        return TYPE_BOOLEAN;
    }
}
