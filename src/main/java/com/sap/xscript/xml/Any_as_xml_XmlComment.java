/*
 * Checked downcast of any object to XmlComment; null or any other type throws CastException naming
 * the target.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CastException;

abstract class Any_as_xml_XmlComment {
    public static XmlComment cast(final Object value) {
        if (!(value instanceof XmlComment)) { throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlComment"); } 
        return (XmlComment)value;
    }
}
