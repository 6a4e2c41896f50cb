/*
 * Pluggable two-argument equality test, with undefined as a shared UndefinedEquality instance.
 */
package com.sap.xscript.core;

public abstract class Equality
{
    public abstract boolean equal(Object left, Object right);

    public static final Equality undefined = new UndefinedEquality();
}
