package com.sap.xscript.json;

/**
 * The token "["; TOKEN is its only instance.
 */
class JsonBeginArray extends JsonToken
{
    static final JsonBeginArray TOKEN = new JsonBeginArray();

    /**
     * Private so TOKEN stays the only instance and tokens can be compared with ==.
     */
    private JsonBeginArray()
    {
    }

    @Override
    public int getType()
    {
        return BEGIN_ARRAY;
    }

    @Override
    public String toString()
    {
        return "[";
    }
}
