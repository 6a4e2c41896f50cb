package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.file.DataFileReader;
import com.sap.xscript.file.DataFileWriter;

// Base class for all byte stream implementations.
public abstract class ByteStream extends StreamBase
{
    // Creates a byte stream from an input stream. The input stream is read
    // only and should not be accessed outside of the byte stream.
    public static ByteStream fromInput(java.io.InputStream input)
    {
        return new ByteStreamFromInput(input);
    }

    // Returns an input stream that can be used outside of the XS Script
    // runtime to read the data from a byte stream.
    public static java.io.InputStream toInput(ByteStream stream)
    {
        return new InputFromByteStream(stream);
    }

    // Returns a character stream reading text from this byte stream.
    public CharStream asText()
    {
        return new CharStreamFromBytes(this);
    }

    // Copy the content of this stream to the target stream. Both streams
    // are closed afterwards.
    public void copyTo(final ByteStream target)
    {
        copyTo(target, true);
    }

    // Copy the content of this stream to the target stream. Whether the
    // target is closed or not depends on the passed 'closeTarget' argument.
    // This stream is closed in any case.
    public void copyTo(final ByteStream target, final boolean closeTarget)
    {
        for ( ; ; ) {
            // readBinary returns null only when nothing could be read, so null is the end signal.
            // A chunk shorter than CHUNK_SIZE does not end the loop.
            byte[] buffer = readBinary(CHUNK_SIZE);
            if ( buffer == null ) {
                break;
            }
            target.writeBinary(buffer);
        }
        // This stream is closed only after the loop finishes. An exception from reading or writing
        // skips both close calls.
        this.close();
        if ( closeTarget ) {
            target.close();
        }
    }

    // Copy the content of this stream to a file.
    public void copyToFile(final String file)
    {
        copyTo(fileWriter(file));
    }

    // Creates a stream that writes to a file.
    public static ByteStream fileWriter(final String file)
    {
        return DataFileWriter.open(file);
    }

    // Creates a stream that reads from the byte array.
    public static ByteStream fromBinary(final byte[] data)
    {
        return fromBinary(data, 0, Integer.MAX_VALUE);
    }

    // Creates a stream that reads from the byte array starting at 'offset'.
    public static ByteStream fromBinary(final byte[] data, final int offset)
    {
        return fromBinary(data, offset, Integer.MAX_VALUE);
    }

    // Creates a stream that reads from the byte array starting at 'offset'.
    // Offset and length are clamped to the bounds of the array.
    public static ByteStream fromBinary(final byte[] data, final int offset, final int length)
    {
        // Example: data.length 10, offset 4, length Integer.MAX_VALUE gives start 4 and count 10 -
        // 4 = 6, so reading ends at index 10. A negative offset becomes 0, and an offset past the
        // end gives an empty stream.
        final int start = IntMath.max(0, IntMath.min(offset, data.length));
        final int count = IntMath.max(0, IntMath.min(length, data.length - start));
        // The third argument is the exclusive end index, not a count.
        return new ByteStreamFromBinary(data, start, start + count);
    }

    // Creates a stream that reads from a file.
    public static ByteStream fromFile(final String file)
    {
        return DataFileReader.open(file);
    }

    // Creates a byte stream that reads the encoded text of a character stream.
    public static ByteStream fromText(final CharStream stream)
    {
        return new ByteStreamFromChars(stream);
    }

    // Returns the data type of this stream.
    public DataType getDataType()
    {
        return BasicType.BYTE_STREAM;
    }

    // Read the entire stream and close it.
    public byte[] readAndClose()
    {
        ByteBuffer buffer = new ByteBuffer();
        // copyTo closes both streams. The buffer content is still read after copyTo returns.
        this.copyTo(toBuffer(buffer));
        return buffer.toBinary();
    }

    // Read some bytes as long as they are available. Null is returned if
    // no bytes could be read.
    public byte[] readBinary()
    {
        return readBinary(CHUNK_SIZE);
    }

    // Read the given number of bytes (or less if the stream is at
    // its end before that). Null is returned if no bytes could be read.
    public byte[] readBinary(final int length)
    {
        // A zero or negative length fails the assertion instead of returning an empty array.
        Assert.isTrue(length > 0, "ByteStream.readBinary: length must be positive!");
        ByteBuffer buffer = new ByteBuffer();
        for ( int k = 0; k < length; k += 1 ) {
            // Readable subclasses return an unsigned value or -1. The cast below turns the value
            // back into a signed byte.
            int value = this.readByte();
            if ( value == -1 ) {
                break;
            }
            buffer.add((byte) value);
        }
        // An exhausted stream yields null, never a zero-length array.
        return ( buffer.getLength() == 0 ) ? null : buffer.toBinary();
    }

    // Read one byte. Returns -1 if the stream is at its end.
    public int readByte()
    {
        // Reading is unsupported by default. Readable subclasses override readByte, and may also
        // override readBinary.
        throw DataStreamException.withMessage("Stream is write-only.");
    }

    // Stream that appends written data to the buffer.
    public static ByteStream toBuffer(final ByteBuffer buffer)
    {
        return new ByteStreamToBuffer(buffer);
    }

    // Undo reading the last byte. Not supported by default.
    public void undoRead(final byte value)
    {
        Ignore.valueOf_byte(value);
        throw DataStreamException.withMessage("Undo is not supported.");
    }

    // Write all bytes from the given array to the stream.
    public void writeBinary(final byte[] data)
    {
        // Writes one byte at a time. Subclasses that can append a whole array override this.
        for ( byte octet: data ) {
            this.writeByte(octet);
        }
    }

    // Write one byte to the stream.
    public void writeByte(final byte value)
    {
        Ignore.valueOf_byte(value);
        throw DataStreamException.withMessage("Stream is read-only.");
    }

    public String toString()
    {
        return "{\"@type\":\"CharStream\"}";
    }

    public static final ByteStream empty = new EmptyByteStream();
    /**
     * Chunk size used by readBinary() and by copyTo.
     */
    private static final int CHUNK_SIZE = 20000;
}
