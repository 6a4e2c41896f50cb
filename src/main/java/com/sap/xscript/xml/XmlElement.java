/*
 * Represents an XML element node that holds a qualified name, an optional namespace URI, and
 * attribute and child-node lists created only when needed. It also provides queries, builders,
 * serialization and namespace resolution over that tree. The static parse methods hand a string to
 * XmlParser, while withName and withQName build elements by hand from an XmlName. Lookups scan the
 * direct children in order, telling node kinds apart by getType and casting with the Any_as_xml
 * helpers. appendTo writes markup recursively with entity escaping and optional indentation.
 * resolveNamespaces walks the tree once, sharing a single prefix map that each element extends and
 * then restores for its own subtree.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.StringDefault;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.data.CharStream;
import com.sap.xscript.data.StringMap;
import com.sap.xscript.data.StringMap_Entry;
import com.sap.xscript.data.StringMap_EntryList;

public class XmlElement extends XmlNode {
	
	/**
	 * Stays null until it is set directly or by resolveNamespaces, which sets it on every element
	 * of the tree.
	 */
	private String namespaceURI_;
	
	/**
	 * Null means the name has no prefix, and hasPrefix tests exactly this.
	 */
	private String prefix_;
	
	private String localName_ = "";
	
	private String name_ = "";
	
	/**
	 * Null until first needed: getAttributes creates it on demand, while readers such as
	 * getAttribute and appendTo treat null as no attributes without allocating.
	 */
	private XmlAttributeList my_attributes;
	
	/**
	 * Null and empty differ for appendTo: null is written as a self-closing tag, and an empty list
	 * as an open and close tag pair.
	 */
	private XmlNodeList my_childNodes;
	
	/**
	 * Package-level flags kept for other classes of this package; nothing in this class reads them
	 * besides these accessors.
	 */
	private boolean isEmpty_ = false;
	
	private boolean hasElements_ = false;
	
	// Node type codes: 1 = comment, 2 = element, 3 = text
	@Override
	public int getType() {
		return 2;
	}
	
	public void setNamespaceURI(final String value) {
		namespaceURI_ = value;
	}
	
	public String getNamespaceURI() {
		return namespaceURI_;
	}
	
	public void setPrefix(String value) {
		this.prefix_ = value;
	}
	
	public String getPrefix() {
		return this.prefix_;
	}
	
	public boolean hasPrefix() {
		return this.getPrefix() != null;
	}
	
	public void setLocalName(String value) {
		this.localName_ = value;
	}
	
	public String getLocalName() {
		return this.localName_;
	}
	
	public void setName(String value) {
		this.name_ = value;
	}
	
	public String getName() {
		return this.name_;
	}
	
	public void setAttributes(XmlAttributeList value) {
		this.my_attributes = value;
	}
	
	/**
	 * Allocates and stores an empty list on the first call, so the returned list is the live one
	 * and changes to it affect this element.
	 */
	public XmlAttributeList getAttributes() {
		XmlAttributeList my_attributes = this.my_attributes;
		if( my_attributes == null ) {
			my_attributes = new XmlAttributeList();
			this.my_attributes = my_attributes;
		}
		return my_attributes;
	}
	
	public void setChildNodes(XmlNodeList value) {
		this.my_childNodes = value;
	}
	
	/**
	 * Like getAttributes, it creates the list on the first call, so calling it on a childless
	 * element changes its serialized form from "<a/>" to "<a></a>".
	 */
	public XmlNodeList getChildNodes() {
		XmlNodeList my_childNodes = this.my_childNodes;
		if( my_childNodes == null ) {
			my_childNodes = new XmlNodeList();
			this.my_childNodes = my_childNodes;
		}
		return my_childNodes;
	}
	
	/**
	 * Returns a new list of the direct comment children in document order. Nested comments are not
	 * collected, and a missing child list yields an empty result.
	 */
	public XmlCommentList getComments() {
		XmlCommentList i_result = new XmlCommentList();
		XmlNodeList i_self = this.my_childNodes;
		if( i_self != null ) {
			int i_length = i_self.length();
			for( int i = 0; i < i_length; i++ ) {
				XmlNode i_value = i_self.get(i);
				if( i_value.getType() == 1 ) {
					i_result.add(Any_as_xml_XmlComment.cast(i_value));
				}
			}
		}
		return i_result;
	}
	
	/**
	 * Collects only direct element children; grandchildren are not included.
	 */
	public XmlElementList getElements() {
		XmlElementList i_result = new XmlElementList();
		XmlNodeList i_self = this.my_childNodes;
		if( i_self != null ) {
			int i_length = i_self.length();
			for( int i = 0; i < i_length; i++ ) {
				XmlNode i_value = i_self.get(i);
				if( i_value.getType() == 2 ) {
					i_result.add(Any_as_xml_XmlElement.cast(i_value));
				}
			}
		}
		return i_result;
	}
	
	boolean hasElements() {
		return this.hasElements_;
	}
	
	boolean isEmpty() {
		return this.isEmpty_;
	}
	
	void setElements(boolean value) {
		this.hasElements_ = value;
	}
	
	void setEmpty(boolean value) {
		this.isEmpty_ = value;
	}
	
	public XmlElement(  ) {
	}
	
	/**
	 * Passes false as the mixed flag to the parser, while parseMixed(xml) passes true.
	 */
	public static XmlElement parse(String xml) {
		return XmlParser.static_parseElement(CharStream.fromString(xml), false);
	}
	
	public static XmlElement parseMixed(String xml) {
		return parseMixed(xml, true);
	}
	
	public static XmlElement parseMixed(String xml, boolean mixed) {
		return XmlParser.static_parseElement(CharStream.fromString(xml), mixed);
	}
	
	/**
	 * Matches either the local name or the full name, so "b" finds both <b> and <x:b>, while "x:b"
	 * finds only the prefixed one.
	 */
	public XmlElementList elementsNamed(String name) {
		XmlElementList result = new XmlElementList();
		XmlNodeList childNodes = this.my_childNodes;
		if( childNodes != null ) {
			int n = childNodes.length();
			for( int i=0; i<n; i++ ) {
				XmlNode childNode = childNodes.get(i);
				if( childNode.getType() == 2 ) {
					final XmlElement e = Any_as_xml_XmlElement.cast(childNode);
					if( StringOperator.equal(e.getLocalName(), name) || StringOperator.equal(e.getName(), name) ) {
						result.add(e);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Throws XmlException naming both the attribute and this element when getAttribute returns
	 * null.
	 */
	public String getRequiredAttribute(final String name) { 
		final String result = getAttribute(name);
		if( result == null ) 
			throw XmlException.withMessage(CharBuffer.join5("Missing required attribute '", name, "' in element '", getName(), "'"));
		return result;
	}
	
	public XmlElement getRequiredElement(final String name) {
		final XmlElement result = getElement(name);
		if( result == null )
			throw XmlException.withMessage(CharBuffer.join5("Missing required element '", name, "' in element '", getName(), "'"));
		return result;
	}
	
	/**
	 * Concatenates only direct text children, so text inside nested elements is left out. With no
	 * text children the result is the empty string.
	 */
	public String getText() {
		CharBuffer sb = new CharBuffer();
		XmlNodeList childNodes = this.my_childNodes;
		if( childNodes != null ) {
			int n = childNodes.length();
			for( int i=0; i<n; i++ ) {
				XmlNode childNode = childNodes.get(i);
				if( childNode.getType() == 3 ) {
					sb.append(Any_as_xml_XmlText.cast(childNode).getText());
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the first direct child element that matches by local or full name, or null;
	 * getRequiredElement relies on that null.
	 */
	public XmlElement getElement(String localName) {
		XmlNodeList childNodes = this.my_childNodes;
		if( childNodes != null ) {
			int n = childNodes.length();
			for( int i=0; i<n; i++ ) {
				XmlNode childNode = childNodes.get(i);
				if( childNode.getType() == 2 ) {
					final XmlElement e = Any_as_xml_XmlElement.cast(childNode);
					if( StringOperator.equal(e.getLocalName(), localName) || StringOperator.equal(e.getName(), localName) ) {
						return e;
					}
				}
			}
		}
		return null;
	}
	
	public XmlElementList findElements(String name) {
		return elementsNamed( name );
	}

	/**
	 * The first attribute whose local name or full name equals attName wins. Null means no match
	 * or no attribute list.
	 */
	public String getAttribute( String attName ) {
		XmlAttributeList atts = this.my_attributes;
		if( atts != null ) {
			int n = atts.length();
			for( int i=0; i<n; i++ ) {
				XmlAttribute att = atts.get(i);
				if( StringOperator.equal(att.getLocalName(), attName) || StringOperator.equal(att.getName(), attName) ) {
					return att.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Always appends, even when an attribute of the same name exists; setAttribute is the method
	 * that replaces.
	 */
	public XmlElement addAttribute( String attName, String attValue ) {
		getAttributes().add( XmlAttribute.withName( attName ).andValue( attValue ) );
		return this;
	}
	
	public XmlElement addAttributeWithQName( XmlName attName, String attValue ) {
		getAttributes().add( XmlAttribute.withQName( attName ).andValue( attValue ) );
		return this;
	}
	
	/**
	 * After removing index i, the loop steps i back and shrinks n, so the attribute that slid into
	 * slot i is checked too and every match is removed.
	 */
	public void removeAttribute(String attName) {
		XmlAttributeList atts = this.my_attributes;
		if( atts != null ) {
			int n = atts.length();
			for( int i=0; i<n; i++ ) {
				XmlAttribute att = atts.get(i);
				if( StringOperator.equal(att.getLocalName(), attName) || StringOperator.equal(att.getName(), attName) ) {
					atts.removeAt(i);
					i--;
					n--;
				}
			}
		}
	}
	
	/**
	 * Unlike getAttribute, this compares only the full name, so setAttribute("b", v) on an element
	 * with an existing "x:b" adds a new "b" instead of updating it.
	 */
	public XmlElement setAttribute( String attName, String attValue ) {
		final XmlAttributeList atts = getAttributes();
		final int n = atts.length();
		for( int i=0; i<n; i++ ) {
			final XmlAttribute att = atts.get(i);
			if( StringOperator.equal(att.getName(), attName) )
			{
				att.setValue( attValue );
				return this;
			}
		}
		addAttribute( attName, attValue );
		return this;
	}
	
	/**
	 * Matches against the qualified name's full form, for example "x:b", and appends a new
	 * attribute when none matches.
	 */
	public XmlElement setAttributeWithQName( XmlName attName, String attValue ) {
		final XmlAttributeList atts = getAttributes();
		final int n = atts.length();
		for( int i=0; i<n; i++ ) {
			final XmlAttribute att = atts.get(i);
			if( StringOperator.equal(att.getName(), attName.getFullName()) )
			{
				att.setValue( attValue );
				return this;
			}
		}
		addAttributeWithQName( attName, attValue );
		return this;
	}
	
	public XmlElement addChild( final XmlNode child ) {
		getChildNodes().add( child );
		return this;
	}
	
	public XmlElement addElement( final XmlElement child ) {
		return addChild( child );
	}
	
	/**
	 * Pads single-line text that has no space at either end, so "hi" is written as "<!-- hi -->".
	 * Multi-line text, and text that already starts or ends with a space, is kept as given.
	 */
	public XmlElement addComment(String text) {
		if( StringFunction.indexOf(text, "\n") == -1 
		&& !StringFunction.startsWith(text, " ") 
		&& !StringFunction.endsWith(text, " ") )
		{
			text = CharBuffer.join3(" ", text, " ");
		}
		return addChild( XmlComment.withText( text ) );
	}
	
	/**
	 * Each element is appended in order by reference; the source list itself is not changed.
	 */
	public XmlElement addElements(final XmlElementList elements) {
		final int size = elements.length();
		for( int i = 0; i < size; i++ ) {
			Ignore.valueOf_any(addChild(elements.get(i)));
		}
		return this;
	}
	
	/**
	 * Empty text adds no node, so an element stays self-closing. The text must not be null, since
	 * its length is read.
	 */
	public XmlElement addText(String text) {
		if ( text.length() != 0 ) {
			addChild( XmlText.withText( text ) );
		}
		return this;
	}
	
	/**
	 * Compact form, with no indentation and no newlines anywhere.
	 */
	public void appendTo(CharBuffer sb) {
		appendTo( sb, -1 );
	}
	
	/**
	 * With indent 0, the start tag begins at column 0, child elements at column 2 and their
	 * children at column 4, and each element line ends with a newline.
	 */
	public void appendTo(CharBuffer sb, int indent) {
		addIndent( sb, indent );
		// a negative indent means no pretty-printing
		int childIndent = indent < 0 ? -1 : indent + 2;
		sb.add('<');
		sb.append(this.getName());
		
		// Attribute values go through writeText, so quotes and markup characters in them are
		// escaped.
		final XmlAttributeList attributes = this.my_attributes;
		if (attributes != null) { 
			final int n = attributes.length();
			for( int i=0; i<n; i++ ) {
				final XmlAttribute a = attributes.get(i);
				sb.add(' ');
				sb.append(a.getName());
				sb.append("=\"");
				
				writeText(sb, a.getValue());
				sb.append("\"");
			}
		}
	
		final XmlNodeList children = this.my_childNodes;
		if( children != null ) {
			sb.add('>');
			
			// mixed content is written without indentation
			if ( childIndent >= 0 ) {
				final int n = children.length();
				for( int i=0; i<n; i++ ) {
					if( children.get(i).getType() == 3 ) {
						childIndent = -1;
						break;
					}
				}
			}
			if ( childIndent >= 0 ) {
				sb.add('\n');
			}
			
			final int n = children.length();
			for( int i=0; i<n; i++ ) {
				final XmlNode e = children.get(i);
				switch( e.getType() ) {
					case 2:
						Any_as_xml_XmlElement.cast(e).appendTo(sb, childIndent);
						break;
						
					case 3:
						writeText(sb, Any_as_xml_XmlText.cast(e).getText());
						break;
						
					case 1:
						final XmlComment c = Any_as_xml_XmlComment.cast(e);
						// addIndent writes nothing for a negative indent, so comments in compact
						// or mixed output stay inline.
						addIndent(sb, childIndent);
						sb.append("<!--");
						sb.append(c.getText());
						sb.append("-->");
						if ( childIndent >= 0 ) {
							sb.add('\n');
						}
						break;
						
					// Only types 1, 2 and 3 are handled; any other node type stops serialization
					// with UndefinedException.
					default:
						throw new UndefinedException();
				}
			}
			
			// The closing tag is indented only when the children were laid out on their own lines.
			if( childIndent >= 0 ) {
				addIndent( sb, indent );
			}
			
			sb.append("</");
			sb.append(this.getName());
			sb.add('>');
			
			if( indent >= 0 ) {
				sb.add('\n');
			}
		}
		else {
			sb.append("/>");
			if( indent >= 0 ) {
				sb.add('\n');
			}
		}
	}

	@Override
	public String toString() {
		CharBuffer sb = new CharBuffer();
		appendTo(sb);
		return sb.toString();
	}
	
	private void writeText(CharBuffer to, String text) {
		int n = text.length();
		for( int i=0; i<n; i++ ) {
			final char c = text.charAt(i);
			switch( c ) {
			case '<': to.append("&lt;"); break;
			case '>': to.append("&gt;"); break;
			case '&': to.append("&amp;"); break;
			case '"': to.append("&quot;"); break;
			default:
				if ( c >= '\ud800' && c <= '\udbff' && i+1 < n ) {
					int codepoint = (c - '\ud800') * 1024 + 65536 + (text.charAt(i+1) - '\udc00');
					to.append("&#");
					to.append(IntFunction.toString(codepoint));
					to.add(';');
					i++;
				}
				else {
					to.add(c);
				}
			}
		}
	}
	
	/**
	 * Writes indent spaces; a negative or zero indent writes nothing.
	 */
	static void addIndent(CharBuffer to, int indent) {
		for( int i=0; i<indent; i++ ) {
			to.add(' ');
		}
	}

	private static XmlElement create(String localName, String prefix, String name) {
		XmlElement self = new XmlElement();
		self.setLocalName(localName);
		self.setPrefix(prefix);
		self.setName(name);
		return self;
	}

	/**
	 * Splits at the first colon, so "x:a" yields prefix "x", local name "a" and name "x:a".
	 */
	public static XmlElement withName(String name) {
		return XmlElement.withQName(XmlName.parse(name));
	}
	
	public static XmlElement withQName(XmlName name) {
		return create(name.getLocalName(), name.getPrefix(), name.getFullName());
	}

	/**
	 * Recursive step of resolveNamespaces. prefixBindings is shared by the whole walk, and
	 * defaultNamespaceURI is the default namespace in scope from the parent.
	 */
	private void resolve(StringMap prefixBindings, String defaultNamespaceURI) {
		// Holds the prefix bindings this element overrides, with "" standing for a prefix that was
		// unbound, so they can be restored once the subtree is done.
		StringMap discard = null;
		
		String new_default_namespace_uri = defaultNamespaceURI;
		
		// Add xmlns definitions
		final XmlAttributeList my_attributes = this.my_attributes;
		// All declarations are read in a first pass before any attribute prefix is resolved, so an
		// attribute may use a prefix declared later on the same element.
		if (my_attributes != null) { 
			int attributeCount = my_attributes.length();
			for( int i=0; i<attributeCount; i++ ) {
				final XmlAttribute att = my_attributes.get(i);
				final String fullname = att.getName();
				if( StringFunction.startsWith(fullname, "xmlns") ) {
					final String namespaceURI = att.getValue();
					final int len = fullname.length();
					// Exactly "xmlns" sets the default namespace, and "xmlns:p" with a nonempty p
					// binds p. Other names starting with "xmlns" are handled as ordinary
					// attributes below.
					if( len == 5 ) {
						new_default_namespace_uri = namespaceURI; // Set default namespace 
					}
					else if( len > 6 && fullname.charAt(5) == ':' ) {
						final String prefix = StringFunction.substring(fullname, 6);
						if( discard == null ) {
							discard = new StringMap();
						}
						// save existing binding so it can be restored afterwards
						((StringMap) NullableObject.getValue(discard)).set(prefix, StringDefault.emptyIfNull(prefixBindings.get(prefix)));
						// Add this definition
						prefixBindings.set(prefix, namespaceURI);
					}
					
				}
			}
			final int n = my_attributes.length();
			for( int i=0; i<n; i++ ) {
				final XmlAttribute att = my_attributes.get(i);
				final String fullname = att.getName();
				if( StringFunction.startsWith(fullname, "xmlns") ) {
					final int len = fullname.length();
					// The declaration attributes themselves get no namespace URI.
					if ( len == 5 || len > 6 && fullname.charAt(5) == ':' ) {
						att.setNamespaceURI(null);
						continue;
					}
				}
				// Unprefixed attributes get null rather than the default namespace; only prefixed
				// ones are looked up.
				final String attPrefix = att.getPrefix();
				if( attPrefix != null ) {
					// get the namespace uri
					String auri = prefixBindings.get(attPrefix);
					if( auri == null ) {
						throw XmlException.withMessage(CharBuffer.join5("qualified attribute '", att.getName(), "' is invalid because the namespace prefix '", attPrefix, "' is not bound"));
					}
					att.setNamespaceURI(auri);
				}
				else {
					att.setNamespaceURI(null); 
				}
			}
		}
		// Resolve the element namespace
		final String prefix = this.getPrefix();
		// A prefixed element needs a binding from itself or an ancestor. An unprefixed element
		// takes the default in scope, which may be null.
		if( prefix != null ) {
			// get the namespace uri
			final String namespaceURI = prefixBindings.get(prefix);
			if( namespaceURI == null ) {
				throw XmlException.withMessage(CharBuffer.join5("qualified element '", getName(), "' is invalid because the namespace prefix '", prefix, "' is not bound"));
			}
			setNamespaceURI(namespaceURI);
		}
		else {
			setNamespaceURI(new_default_namespace_uri);
		}
		final XmlNodeList children = this.my_childNodes;
		if( children != null ) {
			final int n = children.length();
			for( int i=0; i<n; i++ ) {
				XmlNode tmp = children.get(i);
				// Only element children are resolved, since text and comments carry no names.
				if( tmp instanceof XmlElement ) {
					XmlElement el = (XmlElement) tmp;
					el.resolve( prefixBindings, new_default_namespace_uri );
				}
			}
		}
		// Restores the outer scope. If the parent bound a to U1 and this element declares
		// xmlns:a="U2", the subtree sees U2 and a maps to U1 again afterwards. A prefix that was
		// unbound before is deleted.
		if( discard != null ) {
			StringMap_EntryList dkeys = discard.entries();
			int n = dkeys.length();
			for( int i=0; i<n; i++ ) {
				StringMap_Entry kv = dkeys.get(i);
				final String key = kv.getKey();
				final String val = kv.getValue();
				if( val.length() == 0 ) {
					Ignore.valueOf_boolean(prefixBindings.delete(key));
				}
				else {
					prefixBindings.set(key, val);
				}
			}
		}
		
	}
	
	/**
	 * Must be run on the root after the tree is built. It starts with only the reserved xml prefix
	 * bound and no default namespace, and throws XmlException on the first unbound prefix it
	 * meets.
	 */
	public void resolveNamespaces() {
		StringMap prefixBindings = new StringMap();
		prefixBindings.set("xml", "http://www.w3.org/XML/1998/namespace");
		resolve( prefixBindings, null );
	}
}
