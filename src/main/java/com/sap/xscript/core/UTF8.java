/*
 * Converts between strings and UTF-8 bytes, turning any failure into a UTF8Exception, and finds
 * where the last complete UTF-8 character in a byte buffer ends.
 */
package com.sap.xscript.core;

import java.nio.charset.Charset;

public abstract class UTF8
{
    // =======================================================================
    //  INTERNAL API
    // =======================================================================

    private final static Charset ENCODING = Charset.forName("UTF-8");

    // =======================================================================
    //  INTERFACE TO BINARY
    // =======================================================================

    public static int endLast(final ByteBuffer bytes)
    {
        // Walks backward to the last ASCII or lead byte whose whole sequence fits in the buffer,
        // skipping continuation bytes and leads that would run past the end, and returns the
        // length through that character, or 0 if none fits. Example: for [0x41, 0xE2, 0x82] it
        // skips 0x82, skips 0xE2 because its three bytes would need index 3, and returns 1 after
        // 0x41.
        int count = bytes.getLength();

        for (int ii = count - 1; ii >= 0; --ii)
        {
            byte nnn = bytes.get(ii);
            if ((nnn & 0x80) == 0x80)
            {
                if ((nnn & 0xC0) == 0xC0)
                {
                    if ((nnn & 0xE0) == 0xE0)
                    {
                        if ((nnn & 0xF0) == 0xF0)
                        {
                            if (ii + 3 < count)
                                return ++ii + 3;

                        }
                        else if (ii + 2 < count)
                            return ++ii + 2;

                    }
                    else if (ii + 1 < count)
                        return ++ii + 1;

                }

                // Not a first-byte or no space for the code point.
            }
            else
                // Single-byte (ASCII) code point.
                return ++ii;

        }

        return 0;
    }

    // =======================================================================
    //  INTERFACE TO BINARY
    // =======================================================================

    public static byte[] toBinary(final String text)
    {
        // Any exception, such as the NullPointerException from a null text, is dropped and
        // replaced by UTF8Exception.cannotEncode.
        try
        { return text.getBytes("UTF-8"); }

        catch (Exception e)
        { Ignore.valueOf_any(e); }

        throw UTF8Exception.cannotEncode();
    }

    public static String toString(final byte[] data)
    {
        // A null array or any other failure likewise ends in cannotDecode.
        try
        { return new String(data, "UTF-8"); }

        catch (Exception e)
        { Ignore.valueOf_any(e); }

        throw UTF8Exception.cannotDecode();
    }
}
