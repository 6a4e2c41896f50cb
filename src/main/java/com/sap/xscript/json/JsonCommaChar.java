package com.sap.xscript.json;

/**
 * The token ","; TOKEN is its only instance.
 */
class JsonCommaChar extends JsonToken
{
    static final JsonCommaChar TOKEN = new JsonCommaChar();

    /**
     * Private so TOKEN stays the only instance of this token.
     */
    private JsonCommaChar()
    {
    }

    @Override
    public int getType()
    {
        return COMMA_CHAR;
    }

    @Override
    public String toString()
    {
        return ",";
    }
}
