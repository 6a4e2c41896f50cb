package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;

/// XML comment : `<!-- Something -->`.
public class XmlComment extends XmlNode {
	private String text_ = "";
	
	/// Gets the text content of the comment.
	public String getText() {
		return text_;
	}
	
	/// Sets the text content of the comment
	public void setText(final String value) {
		text_ = value;
	}
	
	/// Node type code of a comment.
	@Override
    public int getType() { return 1; }
	
	/// Returns the string representation of this comment.
	@Override public String toString() {
		// The text is written without escaping, so "hi" gives <!-- hi -->.
		return CharBuffer.join3("<!-- ",getText()," -->");
	}

	/// Creates and returns a new comment with the given content text.
	public static XmlComment withText(final String text) {
		// Returns a new instance on every call.
		XmlComment comment = new XmlComment();
		comment.setText(text);
		return comment;
	}
}
