/*
 * Checked downcast of any object to XmlElement; null or any other type throws CastException naming
 * the target.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CastException;

abstract class Any_as_xml_XmlElement {
    public static XmlElement cast(final Object value) {
        if (!(value instanceof XmlElement)) { throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlElement"); } 
        return (XmlElement)value;
    }
}
