/*
 * Node holding character data, stored as given in text_ (empty by default) and escaped with
 * xmlEscape only when toString renders it, so getText returns exactly the value that was set.
 */
package com.sap.xscript.xml;

public class XmlText extends XmlNode
{
    @Override
    public int getType()
    {
        // Fixed type code that every text node reports.
        return 3;
    }

    public java.lang.String getText()
    {
        return text_;
    }

    /**
     * Converts the XML text node to a string and returns it.
     * @return XML string
     */
    @Override
    public java.lang.String toString()
    {
        return com.sap.xscript.core.StringFunction.xmlEscape(getText());
    }

    public void setText(final java.lang.String value)
    {
        text_ = value;
    }

    public static XmlText withText(java.lang.String value)
    {
        return createText(value);
    }

    private static XmlText createText(final java.lang.String text)
    {
        XmlText result = new XmlText();
        result.setText(text);
        return result;
    }

    private java.lang.String text_ = "";
}
