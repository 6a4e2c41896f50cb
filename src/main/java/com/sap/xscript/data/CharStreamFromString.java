/*
 * Reads chars from a String one at a time, with one-step undo.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Ignore;

class CharStreamFromString extends CharStream
{
    private String _string;
    private int _offset;
    private int _length;

    public CharStreamFromString(final String text, final int offset, final int length)
    {
        _string = text;
        _offset = offset;
        _length = length;
    }

    public int readChar()
    {
        int offset = _offset;

        // _length is compared against the advancing offset, so it acts as an exclusive end index.
        if (offset < _length)
        {
            char ch = _string.charAt(offset);
            _offset = offset+1;
            return ch;
        }
        else
            return -1;
    }

    /**
     * Steps back one position without checking the value, and never goes below 0.
     */
    public void undoRead(final char value)
    {
        Ignore.valueOf_char(value);

        int offset = _offset;
        _offset = ((offset == 0) ? 0 : (offset-1));
    }
}
