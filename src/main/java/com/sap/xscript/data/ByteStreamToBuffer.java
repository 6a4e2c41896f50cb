/*
 * Write-only stream that appends every written byte to the caller's buffer, which
 * ByteStream.readAndClose then turns into its result.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ByteBuffer;

// Append written data to the buffer.
class ByteStreamToBuffer extends ByteStream
{
    public ByteStreamToBuffer(final ByteBuffer buffer)
    {
        this.setBuffer(buffer);
    }

    public ByteBuffer getBuffer()
    {
        return _buffer;
    }

    public void setBuffer(final ByteBuffer value)
    {
        _buffer = value;
    }

    /**
     * Replaces the inherited per-byte writeByte loop with a single append of the whole array.
     */
    public void writeBinary(final byte[] data)
    {
        this.getBuffer().append(data);
    }

    public void writeByte(final byte value)
    {
        this.getBuffer().add(value);
    }

    private ByteBuffer _buffer = new ByteBuffer();
}
