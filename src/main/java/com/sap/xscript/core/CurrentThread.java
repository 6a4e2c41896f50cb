/*
 * Static shortcut that returns the name of the calling thread.
 */
package com.sap.xscript.core;

public abstract class CurrentThread
{
    public static String getName()
    {
        return Thread.currentThread().getName();
    }
}
