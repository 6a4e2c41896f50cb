/*
 * Write-only char stream that appends every char or string to a CharBuffer.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;

class CharStreamToBuffer extends CharStream
{
    /**
     * The constructor replaces this default with the buffer it is given.
     */
    private CharBuffer buffer_ = new CharBuffer();

    public CharStreamToBuffer(final CharBuffer buffer)
    {
        setBuffer(buffer);
    }

    public CharBuffer getBuffer()
    {
        return buffer_;
    }

    public void setBuffer(final CharBuffer value)
    {
        buffer_ = value;
    }

    public void writeChar(final char value)
    {
        getBuffer().add(value);
    }

    public void writeString(final String value)
    {
        getBuffer().append(value);
    }
}
