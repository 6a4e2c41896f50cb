package com.sap.xscript.core;

/**
 * One shared String for each char 0..255.
 */
abstract class StringCache
{
    static final String[] CHAR_VALUES = new String[256];

    static
    {
        // Covers only chars 0..255, so callers must range-check a char before indexing.
        for (int c = 0; c < 256; c++)
        {
            CHAR_VALUES[c] = String.valueOf((char) c).intern();
        }
    }
}
