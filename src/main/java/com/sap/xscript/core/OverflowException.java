package com.sap.xscript.core;

/**
 * Thrown where a byte, int or long result falls outside its range.
 */
public class OverflowException extends FatalException
{
    /**
     * No message; the class name alone tells what went wrong.
     */
    public OverflowException()
    {
    }
}
