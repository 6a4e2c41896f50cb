package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.ByteFunction;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.UTF8;

// Encode strings with UTF-8 and write bytes. Read the produced bytes.
class ByteStreamFromChars extends ByteStream
{
    ByteStreamFromChars(final CharStream stream)
    {
        _stream = stream;
        _buffer.clear();
        _offset = 0;
        _maxLen = 64;
    }

    // Close the stream and free all resources.
    public void close()
    {
        _stream.close();
        _buffer = new ByteBuffer();
        _offset = 0;
    }

    // Read some bytes as long as they are available. Null is returned if
    // no bytes could be read.
    public byte[] readBinary(final int length)
    {
        Assert.isTrue(length > 0, "ByteStream.readBinary: length must be positive!");
        for ( ; ; ) {
            if ( _offset < _buffer.getLength() ) {
                int offset = _offset;
                // Returns at most 'length' bytes, and only from what is already buffered. Example:
                // 100 buffered, 70 consumed, length 50 returns 30. A single call never spans two
                // refills.
                byte[] data = _buffer.getRange(offset, IntMath.min(_buffer.getLength(), offset + length));
                _offset = offset + data.length;
                return data;
            }
            // A refill only happens once every buffered byte has been handed out.
            if ( !readMore(length) ) {
                return null;
            }
        }
    }

    // Read a single byte. Returns -1 when the stream is at its end.
    public int readByte()
    {
        for ( ; ; ) {
            if ( _offset < _buffer.getLength() ) {
                int offset = _offset;
                byte data = _buffer.get(offset);
                _offset = offset + 1;
                return ByteFunction.toUnsigned(data);
            }
            if ( !readMore(1) ) {
                return -1;
            }
        }
    }

    // Read more chars from the stream, encode them, and write them to the buffer.
    private boolean readMore(final int length)
    {
        // Clearing the buffer discards everything, so readMore must only run after all buffered
        // bytes are consumed.
        _buffer.clear();
        _offset = 0;
        // The request doubles on every refill, is never below 'length' and never above 65536
        // chars. With length 1 the requests are 128, 256, 512 and so on. 'wanted' counts chars,
        // and the encoded bytes can be more.
        int wanted = IntMath.min(1024 * 64, IntMath.max(length, 2 * _maxLen));
        _maxLen = wanted;
        String text = _stream.readString(wanted);
        if ( text != null ) {
            byte[] data = UTF8.toBinary(text);
            _buffer.append(data);
            return true;
        }
        return false;
    }

    private CharStream _stream = CharStream.empty;
    private ByteBuffer _buffer = new ByteBuffer();
    private int _offset = 0;
    private int _maxLen = 64;
}
