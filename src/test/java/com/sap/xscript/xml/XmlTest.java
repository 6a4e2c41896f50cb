/*
 * Parses a document with a default namespace and an entity reference, then checks text access,
 * compact output and pretty output; a mismatched end tag must throw XmlException.
 */
package com.sap.xscript.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlTest {
    @Test
    public void parsesFormatsAndPrettyPrints() {
        XmlDocument d = XmlDocument.parse("<?xml version=\"1.0\"?><r xmlns=\"urn:x\"><a k=\"v\">t&amp;x</a><b/></r>");
        // The entity &amp; is decoded by getText but escaped again in both printed forms.
        assertEquals("t&x", d.getRootElement().getElement("a").getText());
        assertEquals("<?xml version=\"1.0\"?>\n<r xmlns=\"urn:x\"><a k=\"v\">t&amp;x</a><b/></r>", d.toString());
        assertEquals("<?xml version=\"1.0\"?>\n<r xmlns=\"urn:x\">\n  <a k=\"v\">t&amp;x</a>\n  <b/>\n</r>\n", XmlPretty.printDocument(d));
    }

    @Test(expected = XmlException.class)
    public void rejectsMismatchedEndTag() {
        XmlDocument.parse("<a><b></a>");
    }
}
