package com.sap.smp.client.httpc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Similar to {@link java.io.BufferedReader}, but limits the length of a line read by {@link #readLine()} to
 * {@link #MAX_LINE_SIZE} characters. A line ends with a carriage return (<code>"\r"</code>), a linefeed
 * (<code>"\n"</code>) or a CRLF combination (<code>"\r\n"</code>). Whether the last character read was a carriage
 * return is remembered between calls, so that a linefeed following a carriage return that ended the previous line is skipped.
 * <p/>
 * This class is not inherently thread-safe and should not be used for concurrent data processing.   
 */
public class BoundedBufferedReader extends BufferedReader
{
    /**
     * 50 * 1024 * 1024 = 52,428,800 characters.
     */
    private static final long MAX_LINE_SIZE = 50 * 1024 * 1024;
    private static final int CAPACITY = 128;

    private boolean lastCharacterWasCarriageReturn;
    private boolean markedLastCharacterWasCarriageReturn;

    public BoundedBufferedReader(Reader in, int sz)
    {
        super(in, sz);
    }

    public BoundedBufferedReader(Reader in)
    {
        super(in);
    }

    @Override
    public int read() throws IOException
    {
        final int ret = super.read();
        // End of stream leaves the flag unchanged.
        if (ret >= 0)
            lastCharacterWasCarriageReturn = ((char) (0xffff & ret)) == '\r';
        return ret;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        final int ret = super.read(cbuf, off, len);
        if (ret > 0)
            lastCharacterWasCarriageReturn = (cbuf[off + ret - 1] == '\r');
        return ret;
    }

    @Override
    public String readLine() throws IOException
    {
        boolean hadBytes = false;
        final StringBuilder sb = new StringBuilder(CAPACITY);
        for (;;)
        {
            int ret = super.read();
            if (ret < 0)
                break;
            final char c = (char) (0xffff & ret);
            // A carriage return ends the line at once instead of peeking at the next character, so
            // readLine never waits for more input after it. A following linefeed is dropped on the
            // next call.
            if (c == '\r')
            {
                lastCharacterWasCarriageReturn = true;
                hadBytes = true;
                break;
            }
            else if (c == '\n')
            {
                // For example, "a\r\nb" gives "a" then "b", and "a\r\r\n" gives "a", "" and then
                // null.
                if (lastCharacterWasCarriageReturn)
                {
                    lastCharacterWasCarriageReturn = false;
                    // linefeed of a CRLF whose carriage return already ended the previous line
                    if (sb.length() == 0)
                        continue;
                }
                hadBytes = true;
                break;
            }
            else
            {
                // The check comes before the append, so a line of exactly 52,428,800 characters is
                // accepted and one more character throws.
                if (sb.length() == MAX_LINE_SIZE)
                    throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE + " characters.");
                sb.append(c);
                lastCharacterWasCarriageReturn = false;
                hadBytes = true;
            }
        }
        // Null is returned only when the stream ended before any character was read, so a trailing
        // "\r\n" yields no extra empty line.
        if (!hadBytes)
            return null;
        return sb.toString();
    }

    @Override
    public void mark(int readAheadLimit) throws IOException
    {
        super.mark(readAheadLimit);
        // The flag is saved with the mark, so that after reset a linefeed is skipped or kept
        // exactly as on the first pass.
        markedLastCharacterWasCarriageReturn = lastCharacterWasCarriageReturn;
    }

    @Override
    public void reset() throws IOException
    {
        super.reset();
        lastCharacterWasCarriageReturn = markedLastCharacterWasCarriageReturn;
    }

}
