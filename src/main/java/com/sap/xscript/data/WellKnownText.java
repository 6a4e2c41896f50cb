/*
 * Helpers that read and write text of the form SRID=n;KIND(body). afterParsingSRID checks an
 * optional SRID prefix, stores n in the caller's MutableInt and returns the rest of the text.
 * optionalSRID writes that prefix back out. expectKindParens then checks the kind keyword and
 * returns the body inside the parentheses. splitWithComma and splitWithSpace break that body into
 * parts. Each parse failure is thrown as a WellKnownTextException.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.MutableInt;
import com.sap.xscript.core.NullableInt;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;

class WellKnownText
{

	public static String afterParsingSRID(final String text, final MutableInt srid, final boolean sridRequired) {

		// When no SRID is required, the text is returned unchanged and srid is not touched.
		if(!sridRequired) return text;
		{
			if (!(StringFunction.startsWith(text, "SRID=")))
				throw WellKnownTextException.withMessage(CharBuffer.join2("Missing 'SRID=' prefix: ", text));
		}
		;
		int semicolon;
		{
			// The search starts at index 5, just past the five characters of "SRID=".
			final boolean semicolonFound = (semicolon = StringFunction.indexOfChar(text, ';', 5)) != -1;
			if (!semicolonFound)
				throw WellKnownTextException.withMessage(CharBuffer.join2("Missing semicolon after SRID: ", text));
		}
		;
		final Integer parseResult = SchemaFormat.parseInt(StringFunction.slice(text, 5, semicolon));
		int sridValue;
		// Only 0 to 99999 is accepted. Example: for "SRID=4326;POINT(1 2)" the semicolon is at 9,
		// slice(5, 9) gives "4326", and the result is substring(10), which is "POINT(1 2)".
		if(!((parseResult != null) && (sridValue = NullableInt.getValue(parseResult)) >= 0 && sridValue <= 99999)) throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid SRID: ", text));
		srid.setValue(sridValue);
		semicolon++;
		return StringFunction.substring(text, semicolon);
	}

	public static String expectKindParens(final String text, final String kind, final boolean kindRequired)
	{
		final String trimmedText=StringFunction.trim(text);
		final int length=trimmedText.length();
		int startIndex=0;
		if(kindRequired)
		{
			final int kindLength=kind.length();
			// case-insensitive prefix match of the kind
			boolean matched=false;
			// Text shorter than the kind cannot match, so matched stays false and the method
			// throws.
			if(length>=kindLength)
			{
				matched=true;
				for(int i=0;i<kindLength;i++)
					if(CharFunction.toUpperCase(trimmedText.charAt(i))!=CharFunction.toUpperCase(kind.charAt(i)))
					{
						matched=false;
						break;
					}
			}
			if(!matched)
				throw WellKnownTextException.withMessage(CharBuffer.join4("Missing ", kind, " prefix: ", trimmedText));
			startIndex=kind.length();
		}
		// The text after the kind is trimmed again, so "POINT (1 2)" and "POINT(1 2)" both reach
		// the parenthesis check.
		final String slice=StringFunction.slice(trimmedText, startIndex, length);
		final String str=StringFunction.trim(slice);
		// "EMPTY" in any case gives an empty body and skips the parenthesis check.
		if(StringFunction.equalsIgnoreCase(str, "empty"))
			return "";
		if(!(StringFunction.startsWith(str, "(") && StringFunction.endsWith(str, ")")))
			throw WellKnownTextException.withMessage(CharBuffer.join2("Missing starting and/or ending parenthesis: ", str));
		return  StringFunction.slice(str,1,-1);
	}

	public static String optionalSRID(final int srid, final boolean sridRequired) {

		if(sridRequired)
		{
			// This writes the same "SRID=n;" prefix that afterParsingSRID reads, for example
			// "SRID=4326;".
			return CharBuffer.join2(CharBuffer.join2("SRID=", IntFunction.toString(srid)), ";");
		}

		return "";
	}

	public static StringList splitWithComma(final String text) {

		final StringList splitList=new StringList();
		final int length=text.length();
		// level tracks parenthesis depth, so a comma is a separator only outside all parentheses.
		int level=0,start=0;
		for (int i=0;i<length;i++)
		{
			final char ch=text.charAt(i);
			if(ch==',' && level==0)
			{
				final String slice=StringFunction.slice(text, start, i);
				start=i+1;
				splitList.add(slice);
			}
			else if(ch=='(')
				level++;
			else if(ch==')')
				level--;
		}
		if(level!=0)
			throw WellKnownTextException.withMessage(CharBuffer.join2("Mismatched parentheses: ", text));
		// The last part is added only if text follows the last comma. A trailing comma therefore
		// adds no empty element, and empty text gives an empty list.
		if(start<length)
			splitList.add(StringFunction.slice(text, start));
		return splitList;
	}

	public static StringList splitWithSpace(final String text) {

		return StringList.split(text, " ");
	}
}
