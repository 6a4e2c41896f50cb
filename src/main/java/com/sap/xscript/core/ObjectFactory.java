/*
 * Abstract no-argument factory; each subclass decides what create returns.
 */
package com.sap.xscript.core;

public abstract class ObjectFactory
{
    public abstract Object create();
}
