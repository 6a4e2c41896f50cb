package com.sap.xscript.json;

/**
 * The token "]"; TOKEN is its only instance.
 */
class JsonEndArray extends JsonToken
{
    static final JsonEndArray TOKEN = new JsonEndArray();

    /**
     * Private so TOKEN stays the only instance of this token.
     */
    private JsonEndArray()
    {
    }

    @Override
    public int getType()
    {
        return END_ARRAY;
    }

    @Override
    public String toString()
    {
        return "]";
    }
}
