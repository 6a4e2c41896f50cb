/*
 * Abstract one-argument function from A to R, implemented by subclasses.
 */
package com.sap.xscript.core;

public abstract class Function1<A, R>
{
    public abstract R call(A a);
}
