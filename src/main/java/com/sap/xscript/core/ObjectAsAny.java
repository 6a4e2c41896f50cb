/*
 * Returns its argument unchanged as an Object, with no conversion or check.
 */
package com.sap.xscript.core;

public abstract class ObjectAsAny {
    public static Object cast(final Object value) {
        return value;
    }
}
