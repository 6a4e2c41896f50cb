package com.sap.xscript.xml;

/**
 * A node of an XML document: XmlComment (type 1), XmlElement (type 2) or XmlText (type 3).
 */
public abstract class XmlNode
{
    /**
     * Each subclass returns a fixed code, so callers can branch on node kind without instanceof
     * checks.
     */
    public abstract int getType();
}
