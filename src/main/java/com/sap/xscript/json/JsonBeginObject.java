/*
 * The token that opens a JSON object, reported by getType as BEGIN_OBJECT. With its single
 * instance, tokens can be compared by reference.
 */
package com.sap.xscript.json;

/**
 * The token "{"; TOKEN is its only instance.
 */
class JsonBeginObject extends JsonToken
{
    static final JsonBeginObject TOKEN = new JsonBeginObject();

    private JsonBeginObject()
    {
    }

    @Override
    public int getType()
    {
        return BEGIN_OBJECT;
    }

    @Override
    public String toString()
    {
        return "{";
    }
}
