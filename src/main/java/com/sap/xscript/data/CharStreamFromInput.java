/*
 * Decodes UTF-8 from a java.io.InputStream into UTF-16 chars, one readChar call at a time. Bytes
 * are read into a 1024-byte buffer. readChar assembles one code point from a lead byte and its
 * continuation bytes. A code point above 0xFFFF is returned as a surrogate pair over two calls.
 * Two slots, my_next1 and my_next2, hold chars queued for return before any new decoding: the low
 * surrogate, or chars pushed back by undoRead. IOExceptions are rethrown as DataStreamException.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.RuntimeIOException;

import java.io.IOException;
import java.io.InputStream;

class CharStreamFromInput extends CharStream
{
    private InputStream my_input;
    private byte[] my_buffer;
    private int my_offset;
    private int my_length;
    /**
     * Next char to return before decoding more bytes, or -1 if none; my_next2 is the one after it.
     */
    private int my_next1;
    private int my_next2;

    private CharStreamFromInput()
    {
        my_buffer = new byte[1024];
        my_offset = 0;
        my_length = 0;
        my_next1 = -1;
        my_next2 = -1;
    }

    public CharStreamFromInput(InputStream input)
    {
        this();

        my_input = input;
    }

    /**
     * After a successful close my_input is null, so a second close does nothing.
     */
    public void close()
    {
        if (my_input != null)
        {
            try
            {
                my_input.close();
                my_input = null;

                my_buffer = null;
                my_next1 = -1;
                my_next2 = -1;
                my_offset = 0;
                my_length = 0;
            }
            catch (IOException e)
            {
                throw DataStreamException.withCause(new RuntimeIOException(e));
            }
        }
    }

    /**
     * Queued chars are served first. A pushed-back char therefore comes back before the rest of
     * the stream.
     */
    public int readChar()
    {
        int next = my_next1;

        if (next != -1)
        {
            my_next1 = my_next2;
            my_next2 = -1;

            return next;
        }

        // Works on local copies of the buffer state. my_offset is written back only when a code
        // point is complete.
        byte[] my_buf = my_buffer;
        int my_off = my_offset;
        int my_len = my_length;


        // result builds the code point bit by bit; more counts the continuation bytes still
        // expected.
        int result = 0;
        int more = 0;

        while (true)
        {
            // Buffer exhausted: refill from the stream, or report end of stream with -1 if nothing
            // more arrives.
            if (my_off == my_len)
            {
                // FIXME: this always issues read() request, even if at the end
                // of stream. An additional check should be done here.
                if (readMore() == true)
                {
                    my_buf = my_buffer;
                    my_off = my_offset;
                    my_len = my_length;
                }
                else
                {
                    return -1;
                }
            }

            // Masking makes the signed byte 0..255 so the range tests below work.
            int ch = (int)my_buf[my_off++] & 0xFF;

            if (ch <= 0x7F)
            {
                // 00 - 7F
                result = ch;
                more = 0;
            }
            else if (ch <= 0xBF)
            {
                // 80 - BF
                if (more > 0)
                {
                    --more;
                    // Each continuation byte adds its low 6 bits. A continuation byte that arrives
                    // when none is expected is passed over.
                    result = (result << 6) | (ch & 0x3F);
                }
            }
            else if (ch <= 0xDF)
            {
                // C0 - DF
                more = 1;
                result = (ch & 0x1F);
            }
            else if (ch <= 0xEF)
            {
                // E0 - EF
                more = 2;
                result = (ch & 0x0F);
            }
            else
            {
                // F0 - FF
                more = 3;
                result = (ch & 0x07);
            }

            // Keep reading until every continuation byte announced by the lead byte has arrived.
            if (more != 0)
                continue;

            // Example: U+1F600 yields a high surrogate of 0xD800 + (0xF600 >> 10) = 0xD83D,
            // returned now. The low surrogate is 0xDC00 + (0x1F600 & 0x3FF) = 0xDE00, queued in
            // my_next1 for the next call.
            if (result > 0xFFFF)
            {
                // split into a surrogate pair, the low half is returned next
                my_next1 = 0xDC00 + (result & 0x03FF);
                my_offset = my_off;
                result = 0xD800 + ((result - 0x10000) >> 10);
            }
            else
                my_offset = my_off;

            break;
        }

        return result;
    }

    /**
     * Puts ch in front of the queue and moves the previous front to my_next2. Any value already in
     * my_next2 is replaced.
     */
    public void undoRead(char ch)
    {
        int next = my_next1;

        my_next1 = ch;
        my_next2 = next;
    }

    private boolean readMore()
    {
        try
        {
            InputStream input = my_input;
            byte[] buffer = my_buffer;

            int length = input.read(buffer, 0, buffer.length);

            // A result below 1 means end of stream (-1), or an empty buffer; both leave the buffer
            // empty and stop reading.
            if (length < 1)
            {
                my_offset = 0;
                my_length = 0;

                return false;
            }

            my_offset = 0;
            my_length = length;

            return true;
        }
        catch (IOException e)
        {
            throw DataStreamException.withCause(new RuntimeIOException(e));
        }
    }
}
