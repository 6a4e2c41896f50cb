/*
 * Checked downcast of any object to XmlAttribute; null or any other type throws CastException
 * naming the target.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CastException;

abstract class Any_as_xml_XmlAttribute {
    public static XmlAttribute cast(final Object value) {
        if (!(value instanceof XmlAttribute)) { throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlAttribute"); } 
        return (XmlAttribute)value;
    }
}
