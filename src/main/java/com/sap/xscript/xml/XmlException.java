/*
 * XML-specific DataFormatException that XmlElement throws for missing required items and unbound
 * namespace prefixes. withMessage builds one with a null cause and also stores the message through
 * setMessage.
 */
package com.sap.xscript.xml;

import com.sap.xscript.data.DataFormatException;

@SuppressWarnings("serial")
public class XmlException extends DataFormatException {

	protected XmlException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public XmlException() {
		super();
	}

	private static XmlException create(final String message) {
		final XmlException self = new XmlException(message, null);
		self.setMessage(message);
		return self;
	}

	public static XmlException withMessage(final String message) {
		return create(message);
	}
}
