package com.sap.smp.rest;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the properties of an Atom entry of the server into a map: every element that holds only
 * text is put under its name as written, with prefix (e.g. "d:ApplicationConnectionId").
 */
class SMPParser {

	void parseXmlFile(String xml, Map<String, String> properties) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Without namespace processing getName returns the prefixed name the map keys use.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(xml));
			String name = null;
			String text = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
					// Text is collected from here, so an element's text split over several TEXT
					// events is joined.
					text = "";
				} else if (event == XmlPullParser.TEXT && name != null) {
					text += parser.getText();
				} else if (event == XmlPullParser.END_TAG) {
					// Only an element with no child elements matches, since a child's start tag
					// replaces name.
					if (name != null && name.equals(parser.getName())) {
						properties.put(name, text);
					}
					// Cleared so text after a closing tag is not added to an enclosing element.
					name = null;
				}
			}
		} catch (XmlPullParserException e) {
			// Parse errors are only printed; properties keeps what was read before the error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
