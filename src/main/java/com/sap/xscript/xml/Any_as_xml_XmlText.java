/*
 * Checked downcast of any object to XmlText; null or any other type throws a CastException.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CastException;

abstract class Any_as_xml_XmlText {
    public static XmlText cast(final Object value) {
        if (!(value instanceof XmlText)) { throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlText"); } 
        return (XmlText)value;
    }
}
