/*
 * Formats a short as schema text by passing it to SchemaFormat.formatShort.
 */
package com.sap.xscript.core;

public abstract class ShortFunction
{
    public static String toString(final short value)
    {
        return SchemaFormat.formatShort(value);
    }
}
