/*
 * Ends the running Java process with the given exit status through System.exit.
 */
package com.sap.xscript.core;

public abstract class SystemProcess
{
    public static void exit(final int status)
    {
        System.exit(status);
    }
}
