package com.sap.xscript.core;

/**
 * Thrown and caught by DebugConsole.dumpStack only to capture the current stack.
 */
public class StackDumpException extends FatalException
{
    /**
     * Carries no message; only the stack trace filled in at construction matters to the dump.
     */
    public StackDumpException()
    {
    }
}
