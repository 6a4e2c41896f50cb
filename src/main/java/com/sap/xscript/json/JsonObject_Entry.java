package com.sap.xscript.json;

/**
 * An entry in a JSON object.
 */
public class JsonObject_Entry
{
    /** The entry key. */
    public String getKey()
    {
        // RETURN
        return key_;
    }

    /** The entry value. */
    public JsonElement getValue()
    {
        // RETURN
        return value_;
    }

    /**
     * No check is made on the key, and null is accepted.
     */
    public void setKey(final String value)
    {
        this.key_ = value;
    }

    /**
     * null is allowed and stands for a JSON null value.
     */
    public void setValue(final JsonElement value)
    {
        this.value_ = value;
    }

    /**
     * Defaults to "" until setKey is called.
     */
    private String key_ = "";

    /**
     * Defaults to null until setValue is called.
     */
    private JsonElement value_;

}
