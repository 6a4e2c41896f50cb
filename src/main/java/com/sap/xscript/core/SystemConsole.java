/*
 * Writes a line to standard output, ending it with the platform line separator.
 */
package com.sap.xscript.core;

public abstract class SystemConsole
{
    public static void writeLine(final String line)
    {
        System.out.println(line);
    }
}
