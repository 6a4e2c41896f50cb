/*
 * Casts any value to XmlElement, returning it unchanged when it already is one and otherwise
 * throwing a CastException that names the target type.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.CastException;
import com.sap.xscript.xml.XmlElement;

/**
 * Cast expression from Any (?) to XmlElement (?)
 *
 * @category Internal
 */
@SuppressWarnings("static-method")
abstract class Any_as_xml_XmlElement {

    public static XmlElement cast(final Object value) {
        if (value instanceof XmlElement) {
            return (XmlElement) value;
        }

        // A null value also reaches this throw, because instanceof is false for null.
        throw CastException.cannotCast(value, "com.sap.xscript.xml.XmlElement");
    }
}
