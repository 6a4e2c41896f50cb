package com.sap.xscript.json;

/**
 * The token "null"; TOKEN is its only instance.
 */
class JsonNullValue extends JsonToken
{
    static final JsonNullValue TOKEN = new JsonNullValue();

    /**
     * Private so every null literal shares the one TOKEN instance.
     */
    private JsonNullValue()
    {
    }

    @Override
    public int getType()
    {
        return NULL_VALUE;
    }

    @Override
    public String toString()
    {
        return "null";
    }
}
