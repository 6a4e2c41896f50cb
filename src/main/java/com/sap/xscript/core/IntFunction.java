/*
 * Formats ints as text in any radix from 2 to 36. Radix 10 goes through SchemaFormat, while other
 * radixes build the digits least-significant first and then reverse them. unicodePlus uses the hex
 * form to write a code point as {U+XXXX}.
 */
package com.sap.xscript.core;

public abstract class IntFunction
{
    static void checkRadix(final int radix)
    {
        Assert.isTrue(radix >= 2 && radix <= 36,
            "Radix must be between 2 and 36.");
    }

    static char toDigit(final int value)
    {
        Assert.isTrue(value >= 0 && value < 36, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/core/BasicFunctions.xs:1738:9");
        // Maps 0 to 9 onto '0' to '9', and 10 to 35 onto 'A' to 'Z'; for example, 11 gives 'B'.
        int digit = value < 10 ? value + '0' : value + ('A' - 10);
        return (char)digit;
    }

    public static String toString(final int value)
    {
        String result = toString(value, 10);
        return result;
    }

    public static String toString(final int value, final int radix)
    {
        int v = value;
        if(radix == 10)
        {
            // Radix 10 returns here, before checkRadix, through the schema formatter.
            String result = SchemaFormat.formatInt(v);
            return result;
        }

        checkRadix(radix);

        if(v == 0)
        {
            return "0";
        }

        // Negating MIN_VALUE leaves it negative, and the loop would then never run, so its last
        // digit is split off before the rest is formatted.
        if(v == Integer.MIN_VALUE)
        {
            // For example, in radix 16, MIN_VALUE / 16 is -134217728, which formats as -8000000.
            // The remainder gives -(MIN_VALUE % 16) = 0, so the result is -80000000.
            return toString(v / radix, radix) + toDigit(-(v % radix));
        }

        CharBuffer b = new CharBuffer();
        boolean negative = v < 0;
        if(negative)
        {
            v = -v;
        }

        // For example, -255 in radix 16: v becomes 255, the loop adds F and then F, the sign adds
        // -, and reversing FF- gives -FF.
        while(v > 0)
        {
            int r = v % radix;
            v = v / radix;
            b.add(toDigit(r));
        }

        if(negative)
        {
            b.add('-');
        }

        b.reverse();

        String result = b.toString();
        return result;
    }

    ////////////////////////////////////////////////////////////

    public static String unicodePlus(final int codePoint)
    {
        String cp32 = toString(codePoint, 16);
        // Pads to at least four hex digits, so 0x41 becomes 0041 and the result is {U+0041}.
        String cp4 = StringFunction.padLeft(cp32, 4, "0");

        CharBuffer buffer = new CharBuffer(8);
        buffer.append("{U+");
        buffer.append(cp4);
        buffer.append("}");

        return buffer.toString();
    }
}
