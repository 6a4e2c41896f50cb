package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.StringFunction;

/// An XML attribute
public class XmlAttribute {
    private String localName_ = "";
    private String name_ = "";
    /**
     * Starts as null, and withName and withQName never set it, so it stays null until
     * setNamespaceURI is called.
     */
    private String namespaceURI_;
    /**
     * Null means no prefix, and hasPrefix tests exactly that.
     */
    private String prefix_;
    private String value_ = "";
    
    /// Sets the value of the attribute and returns self.
    /// Can be used to in a fluent notation to create attribute lists:
    /// list:
    ///     XmlAttribute.withName("attr").andValue("5")
    public XmlAttribute andValue(final String value) {
        // Returns the same instance, so chained calls modify this attribute rather than a copy.
        setValue(value);
        return this;
    }
    
    /// If the attribute's name contains a prefix, this will return the name part after the colon.
    /// Otherwise this will return the same as [name].
    public String getLocalName() {
        return localName_;
    }
    
    /// Gets the full (qualified) name of the attribute, including its prefix if it has one.
    public String getName() {
        return name_;
    }
    
    /// The namespace URI of the attribute, or null.
    public String getNamespaceURI() {
        return namespaceURI_;
    }
    
    /// If the attribute's name contains a prefix, this will return it, or null otherwise.
    public String getPrefix() {
        return prefix_;
    }
    
    /// Gets the value of the attribute.
    public String getValue() {
        return value_;
    }
    
    /// Returns true iff the attribute has a prefix, i.e. prefix() is defined.
    public boolean hasPrefix() {
        return getPrefix() != null;
    }
    
    /// Sets the [localName] property
    public void setLocalName(final String value) {
        localName_ = value;
    }
    
    /// Sets the [name] property
    public void setName(final String value) {
        name_ = value;
    }
    
    /// Sets the [namespaceURI] property
    public void setNamespaceURI(final String value) {
        namespaceURI_ = value;
    }
    
    /// Sets the [prefix] property
    public void setPrefix(final String value) {
        prefix_ = value;
    }
    
    /// Sets the [value] of this attribute to the specified value.
    public void setValue(final String value) {
        value_ = value;
    }
    
    /// Returns the string representation of this attribute.
    @Override public String toString() {
        // Only the value goes through xmlEscape; the name is written as it stands, and the value
        // is wrapped in single quotes.
        return CharBuffer.join4(getName(), "='", StringFunction.xmlEscape(getValue()), "'");
    }
    
    /// Creates an attribute with the given name.
    public static XmlAttribute withName(final String name) {
        return withQName(XmlName.parse(name));
    }
    
    /// Creates an attribute from a qualified name.
    public static XmlAttribute withQName(final XmlName qname) {
        // Local name, prefix and full name all come from one parsed name, so they agree only until
        // a setter changes one of them alone.
        XmlAttribute attribute = new XmlAttribute();
        attribute.setLocalName(qname.getLocalName());
        attribute.setPrefix(qname.getPrefix());
        attribute.setName(qname.getFullName());
        return attribute;
    }
}
