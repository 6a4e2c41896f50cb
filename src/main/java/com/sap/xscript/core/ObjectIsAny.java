package com.sap.xscript.core;

public abstract class ObjectIsAny
{
    /**
     * Every object is an any.
     */
    public static boolean check(final Object value)
    {
        // Holds for null too, since the value is never inspected.
        return true;
    }
}
