/*
 * Represents a 16-byte identifier that can be built from raw bytes, from hex text, or from secure
 * random bytes stamped with the version 4 layout. It renders as 32 hex digits or in the hyphenated
 * 8-4-4-4-12 form. Every factory goes through fromBinary, which returns null for any length other
 * than 16, and then through a private create that keeps the given array as the instance's only
 * state.
 */
package com.sap.xscript.core;

import java.security.SecureRandom;

/**
 * Universally unique identifier.
 */
public class GUID
{
    /**
     * One generator is seeded once, at class load, from 16 seed bytes, and every newRandom call
     * shares it.
     */
    private static final SecureRandom _random = new SecureRandom(SecureRandom.getSeed(16));

    public static GUID fromBinary(final byte[] data)
    {
        if(data.length == 16)
        {
            return create(data);
        }

        return null;
    }

    public static GUID fromString(final String s)
    {
        // Hyphens are stripped before hex parsing, so both the 32- and the 36-character forms are
        // accepted; a null parse result or a byte count other than 16 yields null.
        byte[] data = Base16Binary.parse(StringFunction.replaceAll(s, "-", ""));
        if(data != null)
        {
            return fromBinary(data);
        }

        return null;
    }

    public static GUID newRandom()
    {
        byte[] data = new byte[16];
        _random.nextBytes(data);

        return fromBinary(toVersion4(data));
    }

    ////////////////////////////////////////////////////////////

    private byte[] bytes = new byte[0];

    private GUID()
    {
    }

    public byte[] toBinary()
    {
        // Returns the stored array itself rather than a copy, so a caller who changes its contents
        // changes this GUID.
        return this.bytes;
    }

    @Override
    public String toString()
    {
        return toString36();
    }

    public String toString32()
    {
        return Base16Binary.format(this.bytes);
    }

    public String toString36()
    {
        final String s = toString32();

        // Splits the 32 hex digits at offsets 8, 12, 16 and 20, giving the
        // xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx shape.
        return CharBuffer.join9(
            StringFunction.substring(s, 0, 8), 
            "-",
            StringFunction.substring(s, 8, 12), 
            "-", 
            StringFunction.substring(s, 12, 16), 
            "-", 
            StringFunction.substring(s, 16, 20), 
            "-",  
            StringFunction.substring(s, 20, 32));
    }

    ////////////////////////////////////////////////////////////

    private static byte[] toVersion4(final byte[] bytes)
    {
        // Adding 0x0100 lifts a negative byte to its unsigned value before masking. For example, a
        // byte 6 of -1 gives 255, is masked to 0x0F and OR-ed with 0x40 to give 0x4F, so its high
        // nibble reads 4. Byte 8 keeps its low six bits and gets the top two bits set to 10, so -1
        // becomes 0xBF.
        final int b6 = ((bytes[6] + 0x0100) & 0x0F) | 0x40;
        final int b8 = ((bytes[8] + 0x0100) & 0x3F) | 0x80;

        final ByteBuffer buffer = new ByteBuffer();
        buffer.append(bytes);

        buffer.set(6, (byte)b6);
        buffer.set(8, (byte)b8);

        return buffer.toBinary();
    }

    ////////////////////////////////////////////////////////////

    private static GUID create(final byte[] data)
    {
        final GUID g = new GUID();
        // The array is stored without copying, and this is the only place bytes is assigned, so
        // the empty default never outlives a factory call.
        g.bytes = data;

        return g;
    }
}
