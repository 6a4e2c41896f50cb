/*
 * Checked downcast of any object to XmlNode; null or any other type throws a CastException.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CastException;

abstract class Any_as_xml_XmlNode {
    public static XmlNode cast(final Object value) {
        if (!(value instanceof XmlNode)) { throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlNode"); } 
        return (XmlNode)value;
    }
}
