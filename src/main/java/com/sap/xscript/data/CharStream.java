package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.file.TextFileReader;
import com.sap.xscript.file.TextFileWriter;

/**
 * Base class for character streams. Reading and writing throw by default, so subclasses override
 * readChar or writeChar for each direction they support.
 */
public abstract class CharStream extends StreamBase
{
    // Creates a character stream from an input stream. The input stream is
    // read only and should not be accessed outside of the character stream.
    public static CharStream fromInput(java.io.InputStream input)
    {
        return new CharStreamFromInput(input);
    }

    // Copy the content of this stream to the target stream. Both streams
    // are closed afterwards.
    public void copyTo(final CharStream target)
    {
        copyTo(target, true);
    }

    // Copy the content of this stream to the target stream. Whether the
    // target is closed or not depends on the passed 'closeTarget' argument.
    // This stream is closed in any case.
    public void copyTo(final CharStream target, final boolean closeTarget)
    {
        for ( ; ; ) {
            // readString returns null only when nothing could be read. A short chunk does not end
            // the loop.
            String buffer = readString(CHUNK_SIZE);
            if ( buffer == null ) {
                break;
            }
            target.writeString(buffer);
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

    // Creates a stream that writes to a text file.
    public static CharStream fileWriter(final String file)
    {
        return TextFileWriter.open(file);
    }

    // Creates a character stream that reads from a text file.
    public static CharStream fromFile(final String file)
    {
        return TextFileReader.open(file);
    }

    // Creates a stream that reads from a string.
    public static CharStream fromString(final String text)
    {
        return fromString(text, 0, Integer.MAX_VALUE);
    }

    // Creates a stream that reads from a string starting at position 'offset'.
    public static CharStream fromString(final String text, final int offset)
    {
        return fromString(text, offset, Integer.MAX_VALUE);
    }

    // Creates a stream that reads from a string starting at position 'offset'.
    // Offset and length are clamped to the bounds of the string.
    public static CharStream fromString(final String text, final int offset, final int length)
    {
        // Example: "hello" with offset 2 and length Integer.MAX_VALUE gives start 2 and count 5 -
        // 2 = 3, so reading ends at index 5.
        final int start = IntMath.max(0, IntMath.min(offset, text.length()));
        final int count = IntMath.max(0, IntMath.min(length, text.length() - start));
        // The third argument is the exclusive end index, not a count.
        return new CharStreamFromString(text, start, start + count);
    }

    // Returns the data type of this stream.
    public DataType getDataType()
    {
        return BasicType.CHAR_STREAM;
    }

    // Read the entire stream and close it.
    public String readAndClose()
    {
        CharBuffer buffer = new CharBuffer();
        this.copyTo(toBuffer(buffer));
        return buffer.toString();
    }

    // Read one character. Returns -1 if the stream is at its end.
    public int readChar()
    {
        throw DataStreamException.withMessage("Stream is write-only.");
    }

    // Read one line of text. Carriage returns are skipped. Null is returned
    // if the stream is at its end and nothing was read.
    public String readLine()
    {
        CharBuffer buffer = new CharBuffer();
        for ( ; ; ) {
            int value = readChar();
            // Only values below a space need special handling, and the end marker -1 also falls in
            // this branch.
            if ( value < ' ' ) {
                if ( value == -1 ) {
                    // Text after the last line break is returned without a terminator. A stream
                    // ending in "\n" yields no extra empty line, because an empty final read
                    // returns null.
                    return ( buffer.getLength() == 0 ) ? null : buffer.toString();
                }
                else if ( value == '\n' ) {
                    // The line break is not included. "a\r\nb" yields "a", then "b".
                    break;
                }
                else if ( value != '\r' ) {
                    buffer.add((char) (value & 0xffff));
                }
                continue;
            }
            buffer.add((char) (value & 0xffff));
        }
        // An empty line returns "", not null.
        return buffer.toString();
    }

    // Read some chars as long as they are available. Null is returned if
    // no chars could be read.
    public String readString()
    {
        return this.readString(CHUNK_SIZE);
    }

    // Read up to 'length' characters from this stream. Null is returned if
    // no chars could be read.
    public String readString(final int length)
    {
        Assert.isTrue(length > 0, "CharStream.readString: length must be positive!");
        CharBuffer buffer = new CharBuffer();
        for ( int k = 0; k < length; k += 1 ) {
            int value = this.readChar();
            if ( value == -1 ) {
                break;
            }
            // The value here is never -1, so the mask only narrows it to a char.
            buffer.add((char) (value & 0xffff));
        }
        return ( buffer.getLength() == 0 ) ? null : buffer.toString();
    }

    // Stream that appends written data to the buffer.
    public static CharStream toBuffer(final CharBuffer buffer)
    {
        return new CharStreamToBuffer(buffer);
    }

    // Undo reading the last char. Not supported by default.
    public void undoRead(final char value)
    {
        Ignore.valueOf_char(value);
        throw DataStreamException.withMessage("Undo is not supported.");
    }

    // Write one char to the stream.
    public void writeChar(final char value)
    {
        Ignore.valueOf_char(value);
        throw DataStreamException.withMessage("Stream is read-only.");
    }

    // Write the text followed by a line break to the stream.
    public void writeLine(final String text)
    {
        writeString(text);
        // Always writes '\n', never "\r\n", on every platform.
        writeChar('\n');
    }

    // Write some chars to the stream.
    public void writeString(final String text)
    {
        // text must be non-null. An empty string writes nothing.
        int length = text.length();
        for ( int k = 0; k < length; k += 1 ) {
            this.writeChar(text.charAt(k));
        }
    }

    public String toString()
    {
        return "{\"@type\":\"CharStream\"}";
    }

    public static final CharStream empty = new EmptyCharStream();
    private static final int CHUNK_SIZE = 20000;
}
