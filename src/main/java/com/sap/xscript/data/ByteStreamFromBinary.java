/*
 * Serves bytes of an array from a moving position up to an exclusive end index; undoRead moves the
 * position back one without checking the byte.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ByteFunction;
import com.sap.xscript.core.Ignore;

// A byte stream to read from a byte array.
class ByteStreamFromBinary extends ByteStream
{
    public ByteStreamFromBinary(final byte[] data, final int offset, final int length)
    {
        _binary = data;
        _offset = offset;
        _length = length;
    }

    public int readByte()
    {
        // _length holds an end index, not a count: fromBinary passes start + count.
        if ( _offset < _length ) {
            byte value = _binary[_offset];
            _offset += 1;
            return ByteFunction.toUnsigned(value);
        }
        return -1;
    }

    public void undoRead(final byte value)
    {
        Ignore.valueOf_byte(value);
        _offset = ( _offset == 0 ) ? 0 : _offset - 1;
    }

    private byte[]  _binary;
    private int     _offset;
    private int     _length;
}
