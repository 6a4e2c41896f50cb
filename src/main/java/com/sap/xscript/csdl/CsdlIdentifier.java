/*
 * Validates CSDL identifiers and dotted namespaces, throwing CsdlException with a message that
 * names the element, attribute and offending text. check reads the string by code point: the first
 * must be an underscore, a letter or a letter-number, and later ones may also be digits, marks,
 * connector punctuation or format characters. checkNamespace splits on dots and checks each part,
 * showing the whole namespace in any error.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.StringDefault;
import com.sap.xscript.core.UnicodeClass;
import com.sap.xscript.data.StringList;

abstract class CsdlIdentifier
{
	public static void check(final String elementName, final String attributeName, final String identifier)
	{
		CsdlIdentifier.check(elementName, attributeName, identifier, null);
	}
	public static void check(final String elementName, final String attributeName, final String identifier, final String originalText)
	{
		// Errors quote originalText when one is given, so a bad namespace part is reported
		// together with its full namespace.
		final String showText = StringDefault.ifNull(originalText, identifier);
		if (identifier.length() == 0)
			throw CsdlException.withMessage(CharBuffer.join5("Invalid empty ", elementName, " ", attributeName, "."));
		for (int p = 0, s = identifier.length(); p < s; )
		{
			final int start = p;
			int c = identifier.charAt(p++);
			// combine a surrogate pair into one code point
			if (c >= 0xD800 && c <= 0xDBFF && p < s)
				c = 0x00010000 + (c - 0xD800) * 1024 + (identifier.charAt(p++) - 0xDC00);
			// For the pair 0xD835, 0xDC00 the combined value is 0x10000 + 0x35 * 1024 + 0 =
			// 0x1D400. A high surrogate at the end of the string is left uncombined and tested as
			// it is. start is 0 only for the first code point, because p has already moved past
			// any pair.
			if (start == 0) 
			{
				// leading character
				if (!isIdentifierLeadingCharacter(c))
					throw CsdlException.withMessage(
						CharBuffer.join2(
							CharBuffer.join5("Invalid identifier leading character ", showInvalidCharacter(c), " in ", elementName, " "),
							CharBuffer.join5(attributeName, "=\"", showText, "\".", seeTypeDefinition())   
						)
					);
			}
			else
			{
				// trailing character
				if (!isIdentifierCharacter(c))
					throw CsdlException.withMessage(
						CharBuffer.join2(
							CharBuffer.join5("Invalid identifier character ", showInvalidCharacter(c), " in ", elementName, " "),
							CharBuffer.join5(attributeName, "=\"", showText, "\".", seeTypeDefinition())
						)
					); 
			}
		}
	}
	
	public static void checkNamespace(final String elementName, final String attributeName, final String namespace)
	{
		// Each part produced by the split must be non-empty and a valid identifier, and errors
		// name the attribute and the full namespace.
		final StringList parts = StringList.split(namespace, ".");
		if (parts.length() == 0)
			throw CsdlException.withMessage(CharBuffer.join5("Invalid empty ", attributeName, " in ", elementName, "."));
		else
		{
			for (int i = 0, count = parts.length(); i < count; i++)
			{
				final String part = parts.get(i);
				if (part.length() == 0)
					throw CsdlException.withMessage(CharBuffer.join9("Invalid empty ", attributeName, " part in ", elementName, " ", attributeName, "=\"", namespace, "\"."));
				else
					check(elementName, attributeName, part, namespace);
			}
		}
	}

	private static boolean isIdentifierCharacter(final int codePoint)
	{
		return UnicodeClass.isL(codePoint) || UnicodeClass.isNl(codePoint) || UnicodeClass.isNd(codePoint) || UnicodeClass.isMn(codePoint) || UnicodeClass.isMc(codePoint) || UnicodeClass.isPc(codePoint) || UnicodeClass.isCf(codePoint);
	}

	private static boolean isIdentifierLeadingCharacter(final int codePoint)
	{
		return codePoint == '_' || UnicodeClass.isL(codePoint) || UnicodeClass.isNl(codePoint);
	}
	
	/**
	 * Printable ASCII from '!' to '~' is shown in single quotes. Space, control characters and
	 * anything beyond ASCII are formatted by IntFunction.unicodePlus.
	 */
	private static String showInvalidCharacter(final int codePoint)
	{
		if (codePoint > 0x20 && codePoint < 0x7F)
			return CharBuffer.join2(CharBuffer.join2("'", CharFunction.toString((char)codePoint)), "'");
		else
			return IntFunction.unicodePlus(codePoint);
	}
	
	/**
	 * Appended to every invalid-character message, pointing to the schema's definition of a simple
	 * identifier.
	 */
	private static String seeTypeDefinition()
	{
		return " See the definition of TSimpleIdentifier in the OData EDM XML Schema (http://docs.oasis-open.org/odata/odata/v4.0/os/schemas/edm.xsd).";
	}
}
