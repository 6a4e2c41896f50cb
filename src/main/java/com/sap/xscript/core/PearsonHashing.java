package com.sap.xscript.core;

/**
 * Pearson's 8-bit hash over the UTF-8 bytes of a value, through a fixed permutation of 0..255.
 */
public abstract class PearsonHashing
{
    private static final int[] TABLE = new int[256];

    static
    {
        for (int i = 0; i < 256; i++)
        {
            TABLE[i] = i;
        }
        // A fixed shuffle (linear congruential steps), the same on every run.
        int seed = 0x2545F491;
        for (int i = 255; i > 0; i--)
        {
            seed = seed * 1103515245 + 12345;
            // j is in 0..i, so this is a Fisher-Yates shuffle and TABLE stays a permutation.
            final int j = (seed >>> 16) % (i + 1);
            final int t = TABLE[i];
            TABLE[i] = TABLE[j];
            TABLE[j] = t;
        }
    }

    public static int hashBinary(final byte[] value)
    {
        // Empty input hashes to 0.
        int hash = 0;
        for (final byte b : value)
        {
            // Masking with 0xFF maps negative bytes to 0..255, so the index and the result stay in
            // 0..255.
            hash = TABLE[(hash ^ b) & 0xFF];
        }
        return hash;
    }

    public static int hashString(final String value)
    {
        return hashBinary(UTF8.toBinary(value));
    }
}
