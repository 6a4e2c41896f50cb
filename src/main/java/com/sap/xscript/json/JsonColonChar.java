package com.sap.xscript.json;

/**
 * The token ":"; TOKEN is its only instance.
 */
class JsonColonChar extends JsonToken
{
    static final JsonColonChar TOKEN = new JsonColonChar();

    /**
     * Private so TOKEN stays the only instance of this token.
     */
    private JsonColonChar()
    {
    }

    @Override
    public int getType()
    {
        return COLON_CHAR;
    }

    @Override
    public String toString()
    {
        return ":";
    }
}
