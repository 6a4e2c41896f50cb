/*
 * Wraps a java.io.InputStream so each readByte is one read() call; close closes the input and
 * drops the reference, after which reads fail with "stream is closed".
 */
package com.sap.xscript.data;

import com.sap.xscript.core.RuntimeIOException;

// Stream to read from an input stream. The input stream is closed if the
// byte stream is closed.
class ByteStreamFromInput extends ByteStream
{
    public ByteStreamFromInput(java.io.InputStream input)
    {
        _input = input;
    }

    private ByteStreamFromInput()
    {
    }

    public void close()
    {
        java.io.InputStream input = _input;
        if ( input != null ) {
            try {
                input.close();
                // Cleared only after a successful close, so if close throws, the input stays set
                // and a later close calls it again.
                _input = null;
            }
            catch ( java.io.IOException e ) {
                throw DataStreamException.withCause(new RuntimeIOException(e));
            }
        }
    }

    public int readByte()
    {
        java.io.InputStream input = _input;
        if ( input != null ) {
            try {
                // read() already gives 0–255, or -1 at end, as readByte requires.
                return input.read();
            }
            catch ( java.io.IOException e ) {
                throw DataStreamException.withCause(new RuntimeIOException(e));
            }
        }
        throw DataStreamException.withMessage("stream is closed");
    }

    private java.io.InputStream _input;
}
