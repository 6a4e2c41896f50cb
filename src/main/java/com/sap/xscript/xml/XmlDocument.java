package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.data.CharStream;

/// An XML document, including a root element which is assumed to be non-null.
public class XmlDocument {
	private String declaration_;
	private XmlElement rootElement_;
	
	/// Appends the string representation of this document to the end of a character buffer.
	public void appendTo(final CharBuffer buffer) {
		appendTo(buffer, -1/*MinIndent*/);
	}
	
	/// Appends the string representation of this document to a character buffer.
	/// startIndent will be the starting indent of the rootElement node.
	public void appendTo(final CharBuffer buffer, final int startIndent) {
	    // The indent is written before the declaration, and the same startIndent is then passed on
	    // to the root element.
	    XmlElement.addIndent(buffer,startIndent);
		// A declaration that was set is written exactly as stored. Null gives a default XML 1.0
		// UTF-8 declaration, and a newline follows in both cases.
		if (getDeclaration() != null) {
			buffer.append(getDeclaration());
			buffer.append("\n");
		} else {
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		}
		getRootElement().appendTo(buffer,startIndent);
	}	
	
	/// The declaration string (if any) of the document
	public String getDeclaration() {
		return declaration_;
	}
	
	/// The root element of the document.
	public XmlElement getRootElement() {
		// Every reader of the root goes through this check, so appendTo, toString and
		// resolveNamespaces all rely on a root element having been set.
		return (XmlElement) CheckProperty.isDefined(this,"XmlDocument.rootElement",rootElement_);
	}
	
	/// Parses a string representation of an XML document and returns the parsed XmlDocument object.
	/// Must be only a single root Element.
	public static XmlDocument parse(final String xmlString) {
		// Same as parseMixed with mixed set to false.
		return XmlParser.parseDocument(CharStream.fromString(xmlString), false /*mixed*/);		
	}
	
	/// Parses a string representation of an XML document and returns the parsed XmlDocument object.
	/// If mixed is set to true also text and comment nodes from entities outside the <root> element 
    /// will be kept.
	public static XmlDocument parseMixed(final String xmlString, final boolean mixed) {
		return XmlParser.parseDocument(CharStream.fromString(xmlString), mixed);		
	}
	
	/// Resolves all element and attribute namespaces in the document tree
	/// by delegating to the root element.
	public void resolveNamespaces() {
		// Resolution starts at the root element, so the document needs a root before this is
		// called.
		getRootElement().resolveNamespaces();	
	}
	
	/// Sets the [declaration] property of this document.
	public void setDeclaration(final String value) {
		declaration_ = value;
	}
	
	/// Sets the [rootElement] property of this document.
	public void setRootElement(final XmlElement value) {
		rootElement_ = value;
	}
	
	/// Gets the string representation of this XML document.
	@Override public String toString() {
		final CharBuffer buffer = new CharBuffer();
		appendTo(buffer);
		return buffer.toString();
	}
	
}
