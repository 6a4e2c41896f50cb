/*
 * Abstract action with no argument and no result, started through run.
 */
package com.sap.xscript.core;

public abstract class RunAction
{
    public abstract void run();
}
