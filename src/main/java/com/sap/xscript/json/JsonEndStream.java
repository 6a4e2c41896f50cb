package com.sap.xscript.json;

/**
 * The token "end of stream"; TOKEN is its only instance.
 */
class JsonEndStream extends JsonToken
{
    static final JsonEndStream TOKEN = new JsonEndStream();

    private JsonEndStream()
    {
    }

    @Override
    public int getType()
    {
        return END_STREAM;
    }

    @Override
    public String toString()
    {
        // A readable phrase, not JSON text, since end of stream has no character.
        return "end of stream";
    }
}
