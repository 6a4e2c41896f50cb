/*
 * Static helpers that render a document or element to a string by having it append its markup to a
 * new CharBuffer through appendTo, with the given level passed on; the one-argument forms use
 * level 0.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;

public abstract class XmlPretty
{
    public static java.lang.String printDocument(final XmlDocument document)
    {
        return printDocument(document, 0);
    }

    public static java.lang.String printDocument(final XmlDocument document, final int level)
    {
        CharBuffer text = new CharBuffer();
        document.appendTo(text, level);
        return text.toString();
    }

    public static java.lang.String printElement(final XmlElement element)
    {
        return printElement(element, 0);
    }

    public static java.lang.String printElement(final XmlElement element, final int level)
    {
        CharBuffer text = new CharBuffer();
        element.appendTo(text, level);
        return text.toString();
    }
}
