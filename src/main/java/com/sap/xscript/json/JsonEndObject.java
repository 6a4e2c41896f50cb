package com.sap.xscript.json;

/**
 * The token "}"; TOKEN is its only instance.
 */
class JsonEndObject extends JsonToken
{
    static final JsonEndObject TOKEN = new JsonEndObject();

    /**
     * Private so TOKEN stays the only instance of this token.
     */
    private JsonEndObject()
    {
    }

    @Override
    public int getType()
    {
        return END_OBJECT;
    }

    @Override
    public String toString()
    {
        return "}";
    }
}
