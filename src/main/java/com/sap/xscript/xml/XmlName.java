/*
 * Qualified XML name kept as an optional prefix and a local name. The full name is not stored but
 * rebuilt as prefix:local on each getFullName or toString call, and both parse and setFullName
 * split at the first colon.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.StringFunction;

public class XmlName {
	private String prefix_;
	
	private String localName_ = "";
	
	public XmlName( ) {
	}
	
	private String createFullName() {
		if( this.getPrefix() != null ) {
			return CharBuffer.join3( this.getPrefix(), ":", this.getLocalName() );
		}
		return this.getLocalName();
	}
	
	public String getFullName() {
		return createFullName();
	}

	public String getLocalName() {
		return this.localName_;
	}
	public String getPrefix() {
		return this.prefix_;
	}
	
	/**
	 * setFullName re-splits fullName and overwrites the prefix and local name set just before, so
	 * that last call decides both.
	 */
	private static XmlName create(String localName, String prefix, String fullName) {
		XmlName self = new XmlName();
		self.setLocalName(localName);
		self.setPrefix(prefix);
		self.setFullName(fullName);
		return self;
	}
	
	/**
	 * With several colons only the first one splits, so "a:b:c" gives prefix "a" and local name
	 * "b:c". A name with no colon gets a null prefix.
	 */
	public static XmlName parse(String fullName) {
		int pos = StringFunction.indexOf( fullName, ":" );
		if( pos == -1 ) {
			return create( fullName, null, fullName );
		}
		else {
			final String prefix = StringFunction.substring( fullName, 0, pos );
			final String localName = StringFunction.substring( fullName, pos + 1 );
			return create( localName, prefix, fullName );
		}
	}
	
	public void setFullName(String value) {
		int pos = StringFunction.indexOf( value, ":" );
		if( pos == -1 ) {
			setPrefix(null);
			setLocalName(value);
		}
		else {
			setPrefix(StringFunction.substring( value, 0, pos ));
			setLocalName(StringFunction.substring( value, pos + 1 ) );
		}
	}
	
	public void setLocalName(String value) {
		this.localName_ = value;
	}
	
	public void setPrefix(String value) {
		this.prefix_ = value;
	}
	
	@Override
	public String toString() {
		return createFullName();
	}
}
