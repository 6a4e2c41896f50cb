/*
 * Turns a ByteStream of UTF-8 bytes into a stream of chars. readChar hands out chars from a
 * decoded buffer and refills it only when the buffer is used up. A refill reads byte chunks and
 * decodes only the prefix made of whole sequences. Any partial sequence at the end waits in the
 * byte buffer for the next refill.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.ByteBuffer;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.UTF8;
import com.sap.xscript.core.UTF8Exception;

class CharStreamFromBytes extends CharStream
{
    /**
     * Source of raw bytes; it is closed by close().
     */
    private ByteStream _input = ByteStream.empty;
    /**
     * Bytes read but not yet decoded, usually the tail of a sequence split across chunks.
     */
    private ByteBuffer _bytes = new ByteBuffer();
    /**
     * Chars from the last decode, handed out one at a time, with _index pointing at the next one.
     */
    private CharBuffer _chars = new CharBuffer();
    private int _index = 0;

    CharStreamFromBytes(final ByteStream stream)
    {
        _input = stream;
    }

    public void close()
    {
        _input.close();

        _bytes = new ByteBuffer();
        _chars = new CharBuffer();
        _index = 0;
    }

    public int readChar()
    {
        CharBuffer chars = _chars;
        int index = _index;

        // Fast path: a char is still waiting in the decoded buffer, so no input is read.
        if (index < chars.getLength())
        {
            char ch = chars.get(index);
            _index = index+1;
            return ch;
        }

        // The buffer is used up, so it is reset before the next decode fills it from position 0.
        chars.clear();
        _index = 0;

        ByteBuffer bytes = _bytes;

        while (true)
        {
            // Reads up to 500 bytes per chunk; a null chunk appends nothing.
            byte[] array = _input.readBinary(500);

            if (array != null)
            {
                bytes.append(array);
            }

            int total = bytes.getLength();
            // end is the length of the complete-sequence prefix reported by UTF8.endLast. A value
            // of 0 means nothing can be decoded yet.
            int end = UTF8.endLast(bytes);

            if (end != 0)
            {
                // decode the complete sequences, keep the trailing partial one for later
                byte[] complete = bytes.getRange(0, end);
                byte[]incomplete = bytes.getRange(end, total);

                bytes.clear();
                bytes.append(incomplete);

                String text = UTF8.toString(complete);

                chars.append(text);
                char ch = chars.get(0);
                _index = 1;

                return ch;
            }
            else if (total == 0)
            {
                // No pending bytes and nothing decodable: end of stream.
                return -1;
            }
            else if (total < 4 && array != null)
            {
                // Fewer than 4 pending bytes could still be the start of one UTF-8 sequence while
                // input keeps arriving, so another chunk is read.
                continue;
            }
            else
            {
                // Bytes remain but cannot form a sequence, either because input stopped or because
                // 4 or more bytes give no complete prefix.
                throw UTF8Exception.cannotDecode();
            }
        }
    }
}
