/*
 * Turns an OData request path and query string into a DataQuery. Both parts go through tokenize,
 * which turns raw or percent-encoded text into a flat list of name, path, number, string, GUID,
 * symbol, space and JSON tokens. parseRequestPathTokens then picks the entity set, key predicate,
 * method call and property path, and parseQueryStringTokens lifts each system option out with
 * takeOut and hands its tokens to a dedicated parser. Expressions are built by the recursive
 * parseValue, which resolves names against the entity set on top of the DataContext's expected-set
 * stack, so callers must push and pop around it. Parameter aliases stay as QueryAlias placeholders
 * until parse replaces them once the query string has supplied their values.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.Base16Binary;
import com.sap.xscript.core.Base64Binary;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;
import com.sap.xscript.core.CheckProperty;
import com.sap.xscript.core.DebugConsole;
import com.sap.xscript.core.DoubleConstant;
import com.sap.xscript.core.IntDefault;
import com.sap.xscript.core.IntMath;
import com.sap.xscript.core.NullableDouble;
import com.sap.xscript.core.NullableFloat;
import com.sap.xscript.core.NullableLong;
import com.sap.xscript.core.NullableObject;
import com.sap.xscript.core.NumberParser;
import com.sap.xscript.core.ObjectFunction;
import com.sap.xscript.core.SchemaFormat;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.StringOperator;
import com.sap.xscript.json.JsonElement;
import com.sap.xscript.xml.XmlDuration;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Parser for request paths and query strings.
 */
public class QueryParser {

/**
 * Raw characters and the percent-encoded spellings that tokenize accepts in their place, so an
 * encoded URL and a raw one yield the same symbol tokens; '-', '&' and '=' are matched only in raw
 * form.
 */
private static final char AMP = '&';
private static final char AT = '@';
/**
 * Encoded '[' and '{' open a JSON value inside a URL; jsonInURL scans forward to the matching
 * END_ARRAY or END_OBJECT.
 */
private static final String BEGIN_ARRAY = "%5B";
private static final String BEGIN_OBJECT = "%7B";
private static final char CLOSE = ')';
private static final char COLON = ':';
private static final char COMMA = ',';
private static final String END_ARRAY = "%5D";
private static final String END_OBJECT = "%7D";
private static final char EQ = '=';
private static final char OPEN = '(';
private static final char PERCENT = '%';
private static final String PERCENT_AT = "%40";
private static final String PERCENT_BACKSLASH = "%5C";
private static final String PERCENT_CLOSE = "%29";
private static final String PERCENT_COLON = "%3A";
private static final String PERCENT_COMMA = "%2C";
private static final String PERCENT_DQUOTE = "%22";
private static final String PERCENT_OPEN = "%28";
private static final String PERCENT_PLUS = "%2B";
private static final String PERCENT_SEMI = "%3B";
private static final String PERCENT_SLASH = "%2F";
private static final String PERCENT_SPACE = "%20";
private static final String PERCENT_SQUOTE = "%27";
private static final String PERCENT_STAR = "%2A";
private static final String PERCENT_TAB = "%09";
private static final char PLUS = '+';
private static final char SEMI = ';';
private static final char SLASH = '/';
private static final char SPACE = ' ';
private static final char SQUOTE = '\'';
private static final char STAR = '*';
/**
 * Character code 9 is the horizontal tab; tabs and spaces, raw or as %09 and %20, collapse into
 * one space token during tokenizing.
 */
private static final char TAB = 9;
private static final BigInteger MIN_LONG = new BigInteger("-9223372036854775808");
private static final BigInteger MAX_LONG = new BigInteger("9223372036854775807");

/**
 * Creates a new request query parser for the specified context.
 * @param c The data context.
 */
public QueryParser(final DataContext c) {
	// The context supplies metadata lookups, the protocol version and the stack of expected entity
	// sets; the parser reads it only through getContext.
	setContext(c);
}

/**
 * Concatenates the text of every token, so a token list can be shown in an error message or, for
 * $deltatoken, turned back into a string value.
 */
private String appendTokens(final QueryTokenList tokens) {
	final CharBuffer s = new CharBuffer();
	int pos = 0;
	final int n = tokens.length();
	for (pos = 0; pos < n; pos++) {
		final QueryToken token = tokens.get(pos);
		s.append(token.toString());
	}
	return s.toString();
}
/**
 * Coerces a literal to a declared property or parameter type. A null value stays null and a value
 * already of that type is returned as is. Numeric target types go through the matching QueryNumber
 * getter, and any other type returns the value unchanged. Example: the key predicate "(5)" yields
 * a ByteValue, and for an INT key property it becomes IntValue 5.
 */
private DataValue convertValue(final DataValue v, final DataType dataType) {
	if (v == null) {
		return null;
	} else if (v.getDataType() == dataType) {
		return v;
	} else {
		switch (dataType.getCode()) {
		case DataType.BYTE:
			return ByteValue.of(QueryNumber.getByte(v));
		case DataType.SHORT:
			return ShortValue.of(QueryNumber.getShort(v));
		case DataType.INT:
			return IntValue.of(QueryNumber.getInt(v));
		case DataType.LONG:
			return LongValue.of(QueryNumber.getLong(v));
		case DataType.INTEGER:
			return IntegerValue.of(QueryNumber.getInteger(v));
		case DataType.DECIMAL:
			return DecimalValue.of(QueryNumber.getDecimal(v));
		case DataType.FLOAT:
			return FloatValue.of(QueryNumber.getFloat(v));
		case DataType.DOUBLE: {
			return DoubleValue.of(QueryNumber.getDouble(v));
		}
		case DataType.UNSIGNED_BYTE: {
			return UnsignedByte.of(QueryNumber.getInt(v));
		}
		default:
			return v;
		}
	}
}
/**
 * Returns the index of the first CLOSE at which the nesting level counted from start drops back to
 * zero. For "( a ) or ( b )" with start 0 the result is 2, not the last index, which is how
 * parseValue tells a wrapped expression from two separate groups. Throws when no such token exists
 * before end.
 */
private int findCloseParen(final QueryTokenList tokens, final int start, final int end) {
	int level = 0;
	int pos = 0;
	for (pos = start; pos < end; pos++) {
		final QueryToken token = tokens.get(pos);
		if (token.hasSymbol(OPEN)) {
			level++;
		} else if (token.hasSymbol(CLOSE)) {
			level--;
			if (level == 0) {
				return pos;
			}
		}
	}
	throw DataQueryException.withMessage(CharBuffer.join2("Missing closing parentheses: ", appendTokens(tokens.slice(start, end))));
}
/**
 * Fetches the context through CheckProperty.isDefined so that every use of context_ goes through
 * one check.
 */
private DataContext getContext() {
	return (DataContext)CheckProperty.isDefined(this, "QueryParser.context", context_);
}
/**
 * Recognizes an OData "canonical URL" and/or "entity ID" and
 * returns the entity set that the URL/ID refers to. When the provided URL
 * does *not* refer to an entity set, the method returns {@code null}.
 *
 * An OData resource path that is a "canonical URL" or "entity ID" always refers
 * to a specific entity and consists of the entity set name followed by the
 * key predicate, for example: {@code Persons(5)}.
 *
 * When the resource path or ID contains additional segments, like
 * {@code Persons(5)/FirstName} or {@code Persons(5)/Customer(9)}, or query
 * string options like {@code Persons(5)?$orderby=Birthday}
 * then the result is also {@code null}.
 *
 * @param url A relative or absolute URL or resource path.
 * @param c The data context.
 * @return The entity set; otherwise `null`.
 */
public static EntitySet inferEntitySet(final String url, final DataContext c) {
	// Every failure below, including one thrown by tokenize, is caught at the end and turned into
	// a logged warning and a null result.
	try {
		final QueryParser parser = new QueryParser(c);
		// Anything after '#' is taken as the path, as in a context URL whose fragment names the
		// set.
		final int pound = StringFunction.indexOf(url, "#");
		final String path = pound != -1 ? StringFunction.slice(url, pound + 1) : url;
		final int dollarIndex = StringFunction.lastIndexOf(path, "/$");
		// A trailing context suffix such as "/$entity" or "/$deletedLink" is cut off at its last
		// "/$", so "Persons/$entity" is read as "Persons".
		final String trimmed = dollarIndex != -1 && (
				StringFunction.endsWith(path, "/$delta")
				|| StringFunction.endsWith(path, "/$entity")
				|| StringFunction.endsWith(path, "/$link")
				|| StringFunction.endsWith(path, "/$deletedEntity")
				|| StringFunction.endsWith(path, "/$deleted-entry")
				|| StringFunction.endsWith(path, "/$deletedLink")
				|| StringFunction.endsWith(path, "/$deleted-link")
		) ? StringFunction.slice(path, 0, dollarIndex) : path;
		final QueryTokenList tokens = parser.tokenize(trimmed, 0);
		final int n = tokens.length();
		// Only a name token can be an entity set; a path token such as "Persons/Name" falls
		// through to null.
		if (n >= 1) {
			final QueryToken t0 = tokens.get(0);
			if (t0.isName()) {
				final EntitySet entitySet = c.getOptionalEntitySet(t0.getText());
				if (entitySet != null) {
					// A bare set name with nothing after it refers to the whole set.
					if (n == 1) {
						return entitySet;
					} else {
						// The shortest keyed form is name, OPEN, value, CLOSE, so a key with a
						// value needs at least three tokens; "Persons(5)" gives four and ends with
						// CLOSE.
						if (n >= 3) {
							final QueryToken t1 = tokens.get(1);
							if (t1.hasSymbol(OPEN)) {
								final QueryToken last = tokens.get(n - 1);
								if (last.hasSymbol(CLOSE)) {
									// NOTE: A path that refers to exactly one entity:
									if (!entitySet.isSingleton()) {
										boolean hasError = false;
										// NOTE: check for unescaped parentheses in key predicate
										for (int i = 2; i < n - 1; i++) {
											final QueryToken t = tokens.get(i);
											if (t.hasSymbol(CLOSE)) {
												hasError = true;
											}
										}
										// A CLOSE between the outer parentheses means the path
										// goes on past the key, as in "Persons(5)/Customer(9)", so
										// that case yields null.
										if (!hasError) {
											return entitySet;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	} catch(final RuntimeException e) {
		DebugConsole.warn(CharBuffer.join2("Error occurred while inferring entity set for URL: ", url), e);
		return null;
	}
}
/**
 * Tests whether 36 characters from start look like a GUID: positions 8, 13, 18 and 23 may hold
 * '-', every other position must be a hex digit, and fewer than 36 remaining characters give
 * false.
 */
private boolean isGuidValue(final String value, final int start) {
	if (value.length() - start < 36) {
		return false;
	} else {
		for (int i = 0; i < 36; i++) {
			final char ch = value.charAt(start + i);
			if (ch == '-') {
				if ((i != 8) && (i != 13) && (i != 18) && (i != 23)) {
					return false;
				}
			} else if (!CharFunction.isHexDigit(ch)) {
				return false;
			}
		}
		return true;
	}
}
/**
 * Name characters after the first: digits, any name-start character and '.', so qualified names
 * such as "NS.Type" stay one token.
 */
private boolean isNamePart(final char ch) {
	return (ch >= '0' && ch <= '9') || isNameStart(ch) || ch == '.';
}
/**
 * A '%' followed by two more characters is tested as the character its hex escape encodes, so
 * "%5F" counts as '_'. A '%' near the end of the string is tested as '%' itself and fails.
 */
private boolean isNamePartAt(final int pos, final String s) {
	char ch = s.charAt(pos);
	if (ch == PERCENT) {
		final int len = s.length();
		if ((pos + 2) < len) {
			final char p1 = s.charAt(pos + 1);
			final int i1 = Base16Binary.getCharAsInt(p1);
			final char p2 = s.charAt(pos + 2);
			final int i2 = Base16Binary.getCharAsInt(p2);
			final int v = i1 * 16 + i2;
			ch = (char)v;
		}
	}
	return isNamePart(ch);
}
/**
 * Same escape handling as isNamePartAt, applied to the first character of a name.
 */
private boolean isNameStartAt(final int pos, final String s) {
	char ch = s.charAt(pos);
	if (ch == PERCENT) {
		final int len = s.length();
		if ((pos + 2) < len) {
			final char p1 = s.charAt(pos + 1);
			final int i1 = Base16Binary.getCharAsInt(p1);
			final char p2 = s.charAt(pos + 2);
			final int i2 = Base16Binary.getCharAsInt(p2);
			final int v = i1 * 16 + i2;
			ch = (char)v;
		}
	}
	return isNameStart(ch);
}
/**
 * Returns the text from start through the end symbol that brings the nesting level back to zero,
 * ignoring begin and end symbols inside %22-quoted strings. Each branch advances by the symbol
 * length minus one because the loop adds one more. Example: "%5B1,2%5D&x" from 0: the begin sets
 * level 1 and i to 3, the end at 6 drops level to 0 and i to 9, giving "%5B1,2%5D". An unbalanced
 * value runs to the end of the input.
 */
private String jsonInURL(final int start, final String s, final String beginSymbol, final String endSymbol) {
	final int n = s.length();
	boolean inString = false;
	int level = 0;
	int i = start;
	while (i < n) {
		if (StringFunction.startsWith(s, beginSymbol, i) && !inString) {
			level++;
			i += beginSymbol.length() - 1;
		} else if (StringFunction.startsWith(s, endSymbol, i) && !inString) {
			level--;
			if (level == 0) {
				i += endSymbol.length();
				break;
			}
			i += endSymbol.length() - 1;
		} else if (inString && StringFunction.startsWith(s, PERCENT_BACKSLASH, i)) {
			// Inside a string an encoded backslash skips itself and the escaped character after
			// it, three more places when that character is itself encoded (with the loop's step),
			// so an escaped %22 does not end the string.
			i += 3;
			if (StringFunction.startsWith(s, "%", i)) {
				i += 2;
			}
		} else {
			if (StringFunction.startsWith(s, PERCENT_DQUOTE, i)) {
				inString = !inString;
			}
		}
		i++;
	}
	return StringFunction.slice(s, start, IntMath.min(i, n));
}
/**
 * Throws {@link DataQueryException} if the condition is not true.
 * @param cond The condition to be checked.
 * @throws DataQueryException
 */
private void mustBeTrue(final boolean cond) {
	// Used inside try blocks whose catch replaces this generic message with one naming the option
	// that failed.
	if (!cond) {
		throw DataQueryException.withMessage("Condition is not true");
	}
}
/** @return The data query. */
public DataQuery parse(final String path, final String query) {
	final DataQuery result = new DataQuery();
	
	// A null or empty path or query is skipped, so parse("", null) returns an empty DataQuery.
	if (path != null && path.length() != 0) {
		parseRequestPath(result, path);
	}
	if (query != null && query.length() != 0) {
		parseQueryString(result, query);
	}
	
	final EntityKey key = result.getEntityKey();
	if (key != null) {
		final DataValueMap aliases = result.getAliasValues();
		final EntitySet es = result.getEntitySet();
		final DataValueMap m = key.getMap();
		final DataValueMap_EntryList entries = m.entries();
		final int n = entries.length();
		for (int i = 0; i < n; i++) {
			final DataValueMap_Entry e = entries.get(i);
			final String name = e.getKey();
			final DataValue v = e.getValue();
			if (v instanceof QueryAlias) {
				final QueryAlias alias = (QueryAlias)v;
				DataValue value = null;
				// Without an alias map or entity set the key property is set to null rather than
				// left holding the placeholder.
				if (aliases != null && es != null) {
					// The name was checked as a key property in parseKeyPredicate, so the lookup
					// is expected to find it.
					final PropertyInfo pi = es.getEntityType().getProperty(name);
					value = convertValue(aliases.get(alias.getAlias()), pi.getType());
				}
				m.set(name, value);
			}
		}
	}
	
	final DataMethodCall mc = result.getMethodCall();
	// Method-call parameters get the same treatment, converted to each parameter's declared type
	// instead of a property type.
	if (mc != null) {
		final DataValueMap aliases = result.getAliasValues();
		final ParameterList parameters = mc.getParameters();
		final int parameterCount = parameters.length();
		for (int i = 0; i < parameterCount; i++) {
			final Parameter parameter = parameters.get(i);
			final DataValue v = parameter.getValue();
			if (v instanceof QueryAlias) {
				final QueryAlias alias = (QueryAlias)v;
				final DataValue value = aliases != null ? convertValue(aliases.get(alias.getAlias()), parameter.getType()) : null;
				parameter.setValue(value);
			}
		}
	}
	
	return result;
}
/**
 * Splits the tokens between an OPEN at start and the CLOSE at end into arguments at commas outside
 * nested parentheses, dropping one space token at each edge of an argument. Example: in
 * "substringof('a', Name)" start is 1 and end is 6; the comma at 3 yields 'a' from [2,3), and the
 * tail [4,6) trims the leading space to yield Name. "f()" gives an empty list because lastPos
 * equals end.
 */
private DataValueList parseArguments(final QueryTokenList tokens, final int start, final int end) {
	final DataValueList result = new DataValueList();
	int pos = start + 1;
	int lastPos = pos;
	int depth = 0;
	while (pos < end) {
		final QueryToken token = tokens.get(pos);
		// Type 5 is the code tokenize gives to symbol tokens, so nesting and separators are
		// counted only on symbols, never on string contents.
		if (token.getType() == 5) {
			if (token.hasSymbol(OPEN)) {
				depth++;
			} else if (token.hasSymbol(CLOSE)) {
				depth--;
				if (depth < 0) {
					throw DataQueryException.withMessage(CharBuffer.join2("Unexpected left parenthesis in argument list: ", appendTokens(tokens.slice(start, end))));
				}
			} else if ((depth <= 0) && token.hasSymbol(COMMA)) {
				// NOTE: reached end of an argument
				final int trimStart = (lastPos < pos && tokens.get(lastPos).isSpace()) ? lastPos + 1 : lastPos;
				final int trimEnd = (trimStart < pos && tokens.get(pos - 1).isSpace()) ? pos - 1 : pos;
				final DataValue v = parseValue(tokens, trimStart, trimEnd);
				// addNullable keeps a null argument such as a null literal in its position.
				result.addNullable(v);
				lastPos = pos + 1;
			}
		}
		pos++;
	}
	// The last argument has no trailing comma, so it is taken after the loop from lastPos to the
	// end.
	if (lastPos < end) {
		final int trimStart = (lastPos < pos && tokens.get(lastPos).isSpace()) ? lastPos + 1 : lastPos;
		final int trimEnd = (trimStart < pos && tokens.get(pos - 1).isSpace()) ? pos - 1 : pos;
		final DataValue v = parseValue(tokens, trimStart, trimEnd);
		result.addNullable(v);
	}
	// Depth left above zero means an OPEN inside the list was never closed.
	if (depth > 0) {
		throw DataQueryException.withMessage(CharBuffer.join2("Unexpected right parenthesis in argument list: ", appendTokens(tokens.slice(start, end))));
	}
	return result;
}
/**
 * Builds an entity value from a canonical URL or entity ID. Any failure, including a relative
 * conversion that returns null, is logged and gives null instead of an exception.
 */
public static EntityValue parseCanonicalURL(final String url, final DataContext c) {
	try {
		// The "odata:entry:" prefix is twelve characters long; removing it leaves the resource
		// path.
		final String path = StringFunction.startsWith(url, "odata:entry:") ? StringFunction.slice(url, 12) : url;
		final String relativeURL = c.makeRelative(path);
		if (relativeURL == null) {
			throw DataQueryException.withMessage(CharBuffer.join2("Cannot convert to relative URL: ", path));
		}
		// Without an OPEN there can be no key predicate, so even a singleton name without
		// parentheses is rejected here.
		if (StringFunction.includesChar(relativeURL, OPEN)) {
			final QueryParser parser = new QueryParser(c);
			final DataQuery ds = parser.parse(relativeURL, null);
			// A URL that goes past the entity, such as "Persons(5)/Name", is not an entity
			// reference and gives null.
			final DataPath propertyPath = ds.getPropertyPath();
			if (propertyPath != null) {
				// NOTE: does not parse if path is set
				return null;
			} else {
				final EntitySet es = ds.getEntitySet();
				final EntityKey keyPredicate = ds.getEntityKey();
				if (es != null) {
					// The value has only its set and type; withKey copies the parsed key into it.
					final EntityValue ev = EntityValue.ofType(es.getEntityType()).inSet(es);
					if (keyPredicate != null) {
						return ev.withKey(keyPredicate);
					} else {
						// A singleton needs no key; an entity set without one is an error.
						if (es.isSingleton()) {
							return ev;
						} else {
							throw DataQueryException.withMessage(CharBuffer.join2("Cannot find key predicate after entity set name in resource path: ", path));
						}
					}
				} else {
					throw DataQueryException.withMessage(CharBuffer.join2("Cannot find entity set or singleton name in resource path: ", path));
				}
			}
		} else {
			throw DataQueryException.withMessage(CharBuffer.join2("Cannot find entity set or singleton name in resource path: ", path));
		}
	} catch(final RuntimeException e) {
		DebugConsole.warn(CharBuffer.join2("Cannot parse canonical URL: ", url), e);
		return null;
	}
}
/**
 * Moves custom query options out of the query string into the query's custom option map and
 * returns the rest. An option qualifies when it has '=', its decoded name has neither '@' nor '$',
 * and its decoded value has no '='; a leading '?' is dropped from the name. Example:
 * "?$top=2&mode=fast" stores mode=fast and returns "?$top=2". When nothing qualifies the original
 * string is returned untouched, not a rejoined copy.
 */
private String parseCustom(final DataQuery result, final String queryString) {
	final StringList options = StringList.split(queryString, "&");
	StringList filtered = new StringList(options.length());
	final int n = options.length();
	StringMap customOptions = null;
	for (int i = 0; i < n; i++) {
		final String v = options.get(i);
		final int eq = StringFunction.indexOf(v, "=");
		if (eq != -1) {
			final String tag = StringFunction.percentDecode(StringFunction.slice(v, 0, eq));
			if (StringFunction.indexOf(tag, "@") == -1 && StringFunction.indexOf(tag, "$") == -1) {
				final String key = StringFunction.startsWith(tag, "?") ? StringFunction.slice(tag, 1) : tag;
				final String value = StringFunction.percentDecode(StringFunction.slice(v, eq + 1));
				if (StringFunction.indexOf(value, "=") == -1) {
					if (customOptions == null) {
						customOptions = new StringMap();
					}
					((StringMap)NullableObject.getValue(customOptions)).set(key, value);
					continue;
				}
			}
		}
		filtered.add(v);
	}
	result.setCustomOptions(customOptions);
	return customOptions == null ? queryString : filtered.join("&");
}
/**
 * An entity ID is read with the same rules as a canonical URL.
 */
public static EntityValue parseEntityID(final String uri, final DataContext c) {
	return parseCanonicalURL(uri, c);
}
/**
 * Parses $expand items separated by commas. An item may end in inline options, detected as the
 * first OPEN after position 0 together with a CLOSE as the item's last token. Example:
 * "Orders($top=2)" gives path Orders and the inner tokens "$top=2", which a fresh parser reads
 * into a query on the set bound to Orders. The outer query must already have an entity set, since
 * the binding is looked up from it. An empty item or a non-path value fails the whole option.
 */
private ExpandItemList parseExpand(final DataQuery result, final QueryTokenList tokens) {
	final ExpandItemList parsedItems = new ExpandItemList();
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, ",");
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		final int total = items.length();
		for (int i = 0; i < total; i++) {
			final QueryTokenList item = items.get(i);
			final int itemLen = item.length();
			if (itemLen == 0) {
				hasFailed = true;
				break;
			}
			int openPos = -1;
			int closePos = -1;
			for (int pos = 0; pos < itemLen; pos++) {
				final QueryToken token = item.get(pos);
				if (token.hasSymbol(OPEN) && pos > 0 && openPos == -1) {
					openPos = pos;
				} else if (token.hasSymbol(CLOSE) && pos == itemLen - 1) {
					closePos = pos;
				}
			}
			final boolean hasInlineOptions = (openPos != -1) && (closePos != -1);
			final DataValue v = parseValue(item.slice(0, hasInlineOptions ? openPos : itemLen));
			if (v instanceof DataPath) {
				final ExpandItem parsedItem = createExpandItem((DataPath)v);
				if (hasInlineOptions) {
					final QueryTokenList innerTokens = item.slice(openPos + 1, closePos);
					// The sub-parser shares this context, so its push and pop of expected entity
					// sets nest inside the outer query's.
					final QueryParser subParser = new QueryParser(getContext());
					final String path = parsedItem.toRequiredProperty().getName();
					final EntitySet childSet = result.getRequiredEntitySet().getBinding(path);
					final DataQuery innerQuery = new DataQuery().from(childSet);
					subParser.parseQueryStringTokens(innerQuery, innerTokens);
					parsedItem.setQuery(innerQuery);
				}
				parsedItems.add(parsedItem);
			} else {
				hasFailed = true;
				break;
			}
		}
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join2("Invalid $expand tokens: ", appendTokens(tokens)));
	}
	return parsedItems;
}
/**
 * parseValue returns null only for the null literal, so "$filter=null" is rejected here.
 */
private QueryFilter parseFilter(final QueryTokenList tokens) {
	final DataValue v = parseValue(tokens);
	final boolean hasFailed = v == null;
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join2("Invalid $filter tokens: ", appendTokens(tokens)));
	}
	return QueryFilter.from((DataValue)NullableObject.getValue(v));
}
/**
 * Accepts exactly one name token, atom, json or html, and returns 1, 2 or 3; anything else,
 * including several tokens, throws.
 */
private int parseFormat(final QueryTokenList tokens) {
	if (tokens.length() == 1) {
		final QueryToken p = tokens.get(0);
		if (p.hasName("atom")) {
			return 1;
		} else {
			if (p.hasName("json")) {
				return 2;
			} else {
				if (p.hasName("html")) {
					return 3;
				}
			}
		}
	}
	throw DataQueryException.withMessage(CharBuffer.join2("Unsupported result format: ", appendTokens(tokens)));
}
/**
 * Reads "name=value" pairs from inside a function's parentheses into a map, allowing aliases, then
 * builds the parameter list in metadata order. For a bound method the first metadata parameter is
 * the binding parameter supplied by the path and is skipped. Each remaining declared parameter
 * must be present and is converted to its declared type; supplied names the metadata does not
 * declare are ignored. Example: "F(a=1)" with int parameter a yields a = IntValue 1.
 */
private void parseFunctionCall(final DataQuery result, final QueryTokenList tokens) {
	final DataMethodCall mc = (DataMethodCall)NullableObject.getValue(result.getMethodCall());
	final DataMethod metadata = mc.getMethod();
	final ParameterList parameterList = mc.getParameters();
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, ",");
	final DataValueMap parameters = new DataValueMap();
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		final int total = items.length();
		for (int i = 0; i < total; i++) {
			final QueryTokenList item = items.get(i);
			// Each pair needs at least name, '=' and one value token.
			if (item.length() >= 3 && item.get(0).isName() && item.get(1).hasSymbol(EQ)) {
				final String name = item.get(0).getText();
				final QueryTokenList v = item.slice(2, item.length());
				final DataValue value = parseValueAllowAlias(v);
				parameters.set(name, value);
			} else {
				hasFailed = true;
				break;
			}
		}
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join5("Unsupported function call: ", metadata.getName(), "(", appendTokens(tokens), ")"));
	}
	final ParameterList metadataParameters = metadata.getParameters();
	final int total = metadataParameters.length();
	boolean first = true;
	for (int i = 0; i < total; i++) {
		final Parameter metadataParameter = metadataParameters.get(i);
		// first is cleared after the first iteration, so only the first declared parameter can be
		// skipped, and only when the method is bound.
		if (!first || !metadata.isBound()) {
			final String parameterName = metadataParameter.getName();
			if (!parameters.has(parameterName)) {
				throw DataQueryException.withMessage(CharBuffer.join7("Missing parameter: ", parameterName, " in ", metadata.getName(), "(", appendTokens(tokens), ")"));
			}
			final DataValue value = convertValue(parameters.get(parameterName), metadataParameter.getType());
			parameterList.add(createParameter(parameterName, metadataParameter.getType(), value));
		}
		first = false;
	}
}
/**
 * The older form passes function parameters in the query string as "name=value" pairs separated by
 * '&' instead of inside parentheses. Unlike parseFunctionCall no parameter is skipped, so every
 * declared parameter must be supplied; values are converted to their declared types and added in
 * metadata order.
 */
private void parseFunctionCallV3(final DataQuery result, final QueryTokenList tokens) {
	final DataMethodCall mc = (DataMethodCall)NullableObject.getValue(result.getMethodCall());
	final DataMethod metadata = mc.getMethod();
	final ParameterList parameterList = mc.getParameters();
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, "&");
	final DataValueMap parameters = new DataValueMap();
	// NOTE: parse parameters
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		final int total = items.length();
		for (int i = 0; i < total; i++) {
			final QueryTokenList item = items.get(i);
			if (item.length() >= 3
					&& item.get(0).isName()
					&& item.get(1).hasSymbol(EQ)
			   ) {
				final String name = item.get(0).getText();
				final DataValue value = parseValueAllowAlias(item.slice(2, item.length()));
				parameters.set(name, value);
			} else {
				hasFailed = true;
				break;
			}
		}
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join4("Unsupported function call: ", metadata.getName(), "?", appendTokens(tokens)));
	}
	// NOTE: transfer parameters
	final ParameterList metadataParameters = metadata.getParameters();
	final int total = metadataParameters.length();
	for (int i = 0; i < total; i++) {
		final Parameter metadataParameter = metadataParameters.get(i);
		final String parameterName = metadataParameter.getName();
		if (!parameters.has(parameterName)) {
			throw DataQueryException.withMessage(CharBuffer.join6("Missing parameter: ", parameterName, " in ", metadata.getName(), "?", appendTokens(tokens)));
		}
		final DataValue value = convertValue(parameters.get(parameterName), metadataParameter.getType());
		parameterList.add(createParameter(parameterName, metadataParameter.getType(), value));
	}
}
private DataValue parseJSON(final String token) {
	try {
		final DataContext c = getContext();
		final String initString = StringFunction.percentDecode(token);
		final DataType dataType = DataType.unknown;
		final JsonElement json = JsonElement.parse(initString);
		throw DataQueryException.withMessage("Not Implemented: Cannot parse JSON in URL without data type!");
	} catch(final RuntimeException e) {
		throw DataQueryException.withCause(e);
	}
}
/**
 * Parses the tokens inside a key predicate. A single-key type accepts a bare value, as in
 * "Persons(5)", which is assigned to the only key property. A compound key needs "name=value"
 * pairs, as in "Items(Order=1,Line=2)". Each named property must exist and be a key, values are
 * converted to the property type, and the number of parsed names must equal the number of key
 * properties.
 */
private void parseKeyPredicate(final DataQuery result, final QueryTokenList tokens) {
	final EntitySet es = (EntitySet)NullableObject.getValue(result.getEntitySet());
	final EntityType type = es.getEntityType();
	final DataValueMap parameters = new DataValueMap();
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, ",");
	final PropertyInfoList keys = type.getKeyProperties();
	final boolean hasMultipleKeys = keys.length() > 1;
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		final int total = items.length();
		for (int i = 0; i < total; i++) {
			QueryTokenList item = items.get(i);
			// One token is enough for a bare single key; a compound key item needs at least name,
			// '=' and a value.
			if (item.length() < (hasMultipleKeys ? 3 : 1)) {
				hasFailed = true;
				break;
			}
			String name;
			if (item.length() >= 3 && item.get(0).isName() && item.get(1).hasSymbol(EQ)) {
				name = item.get(0).getText();
				item = item.slice(2, item.length());
			} else {
				// A bare value is ambiguous when the type has several keys.
				if (keys.length() > 1) {
					throw DataQueryException.withMessage(CharBuffer.join4("Entity set '", es.getName(), "' requires a compound key predicate, but found: ", appendTokens(item)));
				}
				name = keys.get(0).getName();
			}
			final DataValue value = parseValueAllowAlias(item);
			parameters.set(name, value);
		}
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join5("Unsupported key predicate: ", es.getName(), "(", appendTokens(tokens), ")"));
	}
	final EntityKey key = new EntityKey();
	final DataValueMap_EntryList entries = parameters.entries();
	final int total = entries.length();
	for (int i = 0; i < total; i++) {
		final DataValueMap_Entry entry = entries.get(i);
		final String name = entry.getKey();
		final DataValue v = entry.getValue();
		final PropertyInfo pi = type.getPropertyMap().get(name);
		if (pi == null) {
			throw DataQueryException.withMessage(CharBuffer.join3("Key predicate: property '", name, "' does not exist!"));
		} else if (!pi.isKey()) {
			throw DataQueryException.withMessage(CharBuffer.join3("Key predicate: property '", name, "' is not a key property!"));
		} else {
			final DataValue value = convertValue(v, pi.getType());
			key.withProperty(pi, value);
		}
	}
	// Checked after conversion, so a predicate naming only some of the keys fails here rather than
	// earlier.
	if (parameters.size() != keys.length()) {
		throw DataQueryException.withMessage(CharBuffer.join5("Key predicate (", appendTokens(tokens), ") is not valid for entity set '", es.getName(), "'."));
	}
	result.setEntityKey(key);
}
/**
 * Parses $orderby items separated by commas. A trailing "asc" or "desc" sets the order only when a
 * space token precedes it and the item has at least three tokens; otherwise the item is ascending.
 * Example: "Name desc" is Name, space, desc, so endPos drops from 3 to 1 and Name sorts
 * descending. A lone "desc" fails because the length check is not met.
 */
private SortItemList parseOrderBy(final QueryTokenList tokens) {
	final SortItemList parsedItems = new SortItemList();
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, ",");
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		final int total = items.length();
		for (int i = 0; i < total; i++) {
			SortItem parsedItem;
			final QueryTokenList item = items.get(i);
			final int itemLen = item.length();
			if (itemLen == 0) {
				hasFailed = true;
				break;
			}
			SortOrder order = SortOrder.ASCENDING;
			int endPos = itemLen;
			final QueryToken last = item.get(endPos - 1);
			if (last.hasName("asc")) {
				order = SortOrder.ASCENDING;
				if (endPos >= 3 && item.get(endPos - 2).isSpace()) {
					endPos -= 2;
				} else {
					hasFailed = true;
					break;
				}
			} else if (last.hasName("desc")) {
				order = SortOrder.DESCENDING;
				if (endPos >= 3 && item.get(endPos - 2).isSpace()) {
					endPos -= 2;
				} else {
					hasFailed = true;
					break;
				}
			} else {
				order = SortOrder.ASCENDING;
			}
			final DataValue v = parseValue(item.slice(0, endPos));
			QueryValue queryValue;
			// A null literal cannot be a sort key, so it fails the whole option.
			if (v == null) {
				queryValue = null;
				hasFailed = true;
			} else {
				queryValue = QueryValue.wrap(v);
			}
			if (!hasFailed) {
				parsedItem = createSortItem((QueryValue)NullableObject.getValue(queryValue), order);
				parsedItems.add(parsedItem);
			}
		}
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join2("Invalid $orderby tokens: ", appendTokens(tokens)));
	}
	return parsedItems;
}
/**
 * Turns the segments after the entity set into a property path and consumes entries of the given
 * list as it goes. A first segment containing '.' must name a known entity type, which becomes the
 * derived type; a path of only that segment ends there.
 */
private void parsePropertyPath(final DataQuery result, final StringList path) {
	final DataContext c = getContext();
	final EntityType et = result.getRequiredEntitySet().getEntityType();
	String first = path.get(0);
	if (StringFunction.includesChar(first, '.')) {
		final EntityType derivedType = c.getCsdlDocument().getEntityTypes().get(first);
		if (derivedType != null) {
			result.setDerivedType(derivedType);
			path.removeAt(0);
			if (path.length() == 0) {
				return;
			}
		} else {
			throw DataQueryException.withMessage(CharBuffer.join3("Unknown derived entity type (", first, ") in resource path."));
		}
	}
	DataPath parsed;
	// A name the entity type declares yields a typed path; any other name yields a dynamic one.
	if (et.getPropertyMap().has(first)) {
		final PropertyInfo metadata = et.getProperty(first);
		parsed = DataPath.of(metadata);
	} else {
		parsed = DataPath.ofDynamic(first);
	}
	path.removeAt(0);
	int i = 0;
	final int pathLen = path.length();
	// Each later segment is resolved through the current property's complex or entity type when
	// that type declares it; otherwise, or once the path is dynamic, the segment is added as a
	// dynamic step.
	while (i < pathLen) {
		final String component = path.get(i);
		final PropertyInfo currentInfo = parsed.getDefinedProperty();
		if (currentInfo != null && (currentInfo.getType().isComplex() || currentInfo.getType().isEntity()) && Any_as_data_StructureType.cast(currentInfo.getType()).getPropertyMap().has(component)) {
			parsed = parsed.path(Any_as_data_StructureType.cast(currentInfo.getType()).getPropertyMap().get(component));
		} else {
			parsed = parsed.dynamicPath(component);
		}
		i++;
	}
	result.setPropertyPath(parsed);
}
/**
 * The raw query string is kept on the result before normalizing. Custom options are split off
 * except when a method call exists and the version is below V4, because then the remaining
 * "name=value" pairs are function parameters that parseFunctionCallV3 must still see. A leading
 * '?' is skipped by starting the tokenizer at 1.
 */
private void parseQueryString(final DataQuery result, final String queryString) {
	final DataContext c = getContext();
	final int version = c.getVersionCode();
	result.setQueryString(queryString);
	String path = StringFunction.percentNormal(queryString);
	if (result.getMethodCall() == null || version >= DataVersion.ODATA_V4) {
		path = parseCustom(result, path);
	}
	final QueryTokenList queryTokens = tokenize(path, StringFunction.startsWith(path, "?") ? 1 : 0);
	parseQueryStringTokens(result, queryTokens);
}
/**
 * Every known system option is cut out of the shared token list first, so what remains afterwards
 * is only method parameters, aliases or unknown text.
 */
private void parseQueryStringTokens(final DataQuery result, final QueryTokenList tokens) {
	final DataContext c = getContext();
	final int version = c.getVersionCode();
	final QueryTokenList formatTokens = takeOut("$format", tokens);
	final QueryTokenList selectTokens = takeOut("$select", tokens);
	final QueryTokenList expandTokens = takeOut("$expand", tokens);
	final QueryTokenList filterTokens = takeOut("$filter", tokens);
	final QueryTokenList orderByTokens = takeOut("$orderby", tokens);
	final QueryTokenList inlineCountTokens = takeOut("$count", tokens);
	final QueryTokenList deltaTokenTokens = takeOut("$deltatoken", tokens);
	final QueryTokenList skipTokenTokens = takeOut("$skiptoken", tokens);
	final QueryTokenList skipTokens = takeOut("$skip", tokens);
	final QueryTokenList topTokens = takeOut("$top", tokens);
	
	if (formatTokens != null) {
		result.setDataFormat(parseFormat(formatTokens));
	}
	
	// Names in $select, $expand, $filter and $orderby resolve against the entity set pushed here;
	// the matching pop follows $orderby, and anything thrown in between leaves it pushed. With no
	// entity set the undefined set is pushed, which makes parseValue reject property names.
	c.pushExpected(EntitySet.undefinedIfNull(result.getEntitySet()));
	
	final DataPath pathExpression = result.getPropertyPath();
	if (pathExpression != null) {
		final DataPath p = pathExpression.toPath();
		final PropertyInfo pm = p.getDefinedProperty();
		// For a single-segment navigation path such as "Persons(5)/Orders", query options apply to
		// the target set, so the top of the stack is replaced by the set bound to that navigation
		// property.
		if (pm != null && p.getParentPath() == null && pm.isNavigation()) {
			final EntitySet associationSet = c.topExpected().getEntitySet().getBinding(pm.getName());
			c.popExpected();
			c.pushExpected(associationSet);
		}
	}
	if (selectTokens != null) {
		result.setSelectItems(parseSelect(result, selectTokens));
	}
	if (expandTokens != null) {
		result.setExpandItems(parseExpand(result, expandTokens));
	}
	if (filterTokens != null) {
		result.setQueryFilter(parseFilter(filterTokens));
	}
	if (orderByTokens != null) {
		result.setSortItems(parseOrderBy(orderByTokens));
	}
	
	c.popExpected();
	
	// $count takes exactly one name token, "true" or "false"; any failure inside the try gets the
	// option-specific message.
	if (inlineCountTokens != null) {
		try {
			mustBeTrue(inlineCountTokens.length() == 1);
			final QueryToken token = inlineCountTokens.get(0);
			mustBeTrue(token.isName());
			final boolean t = StringOperator.equal(token.getText(), "true");
			final boolean f = StringOperator.equal(token.getText(), "false");
			mustBeTrue(t || f);
			result.setCountInline(t);
		} catch(RuntimeException e) {
			throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $count value: ", appendTokens(inlineCountTokens)));
		}
	}
	if (deltaTokenTokens != null) {
		// The delta token is kept as the rejoined text of all its tokens, without validation.
		result.setDeltaToken(appendTokens(deltaTokenTokens));
	}
	if (skipTokenTokens != null) {
		try {
			mustBeTrue(skipTokenTokens.length() == 1);
			final String s = skipTokenTokens.get(0).getText();
			result.setSkipToken(s);
		} catch(RuntimeException e) {
			throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $skiptoken value: ", appendTokens(skipTokenTokens)));
		}
	}
	if (skipTokens != null) {
		try {
			mustBeTrue(skipTokens.length() == 1);
			final QueryToken token = skipTokens.get(0);
			// "$top=-1" fails here: tokenize splits it into '-' and '1', so the length check
			// rejects it before the sign check. A number that does not parse as int maps to -1 and
			// is rejected the same way.
			mustBeTrue(token.isNumber());
			final int n = IntDefault.ifNull(SchemaFormat.parseInt(token.getText()), -1);
			mustBeTrue(n >= 0);
			result.setSkipCount(n);
		} catch(RuntimeException e) {
			throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $skip value: ", appendTokens(skipTokens)));
		}
	}
	if (topTokens != null) {
		try {
			mustBeTrue(topTokens.length() == 1);
			final QueryToken token = topTokens.get(0);
			mustBeTrue(token.isNumber());
			final int n = IntDefault.ifNull(SchemaFormat.parseInt(token.getText()), -1);
			mustBeTrue(n >= 0);
			result.setTopCount(n);
		} catch(RuntimeException e) {
			throw DataQueryException.withMessage(CharBuffer.join2("Unsupported $top value: ", appendTokens(topTokens)));
		}
	}
	// The older function-call form takes all remaining tokens as parameters, so they are cleared
	// after parsing and none are left for the alias loop.
	if (result.getMethodCall() != null) {
		if (version < DataVersion.ODATA_V4) {
			parseFunctionCallV3(result, tokens);
			tokens.clear();
		}
	}
	
	// Aliases are read only from the head of what remains: the '@' is removed so the name sits at
	// index 0, where takeOut finds it and also removes the following separator. Example:
	// "@p=5&@q='x'" becomes "@q='x'" after the first pass and empty after the second. An alias
	// after an unrecognised token stays behind and triggers the error below.
	while (tokens.length() > 3
	  && tokens.get(0).hasSymbol(AT)
	  && tokens.get(1).isName()
	  && tokens.get(2).hasSymbol(EQ)
	   ) {
		tokens.removeAt(0);
		final String key = tokens.get(0).getText();
		final QueryTokenList valueTokens = takeOut(key, tokens);
		final DataValue value = parseValue((QueryTokenList)NullableObject.getValue(valueTokens));
		DataValueMap aliasValues = result.getAliasValues();
		if (aliasValues == null) {
			aliasValues = new DataValueMap();
			result.setAliasValues(aliasValues);
		}
		((DataValueMap)NullableObject.getValue(aliasValues)).set(key, value);
	}
	
	// Any token still left was not claimed by any option, alias or parameter.
	final boolean unknown = tokens.length() != 0;
	if (unknown) {
		throw DataQueryException.withMessage(CharBuffer.join2("Unexpected query tokens: ", appendTokens(tokens)));
	}
}
/**
 * Strips a trailing "/$count", marking the query count-only, and removes the seven characters. The
 * path is then normalized after dropping one leading '/'.
 */
private void parseRequestPath(final DataQuery result, final String requestPath) {
	String path = requestPath;
	result.setRequestPath(path);
	// --------------------------------------
	// * COUNT
	// --------------------------------------
	if (StringFunction.endsWith(path, "/$count")) {
		result.setCountOnly(true);
		path = StringFunction.slice(path, 0, -7);
	}
	// --------------------------------------
	// * NORMALIZE
	// --------------------------------------
	path = StringFunction.percentNormal(StringFunction.startsWith(path, "/") ? StringFunction.slice(path, 1) : path);
	// --------------------------------------
	// * ODATA PROTOCOL VERSION
	// --------------------------------------
	if (path.length() < 10
		|| !StringFunction.startsWith(path, "odata:")
		|| !CharFunction.isDigit(path.charAt(6))
		|| path.charAt(7) != '.'
		|| !CharFunction.isDigit(path.charAt(8))
		|| path.charAt(9) != SLASH
	) {} else {
		final int protocolVersion = DataVersion.parse(StringFunction.slice(path, 6, 9));
		getContext().setVersionCode(protocolVersion);
		path = StringFunction.slice(path, 10);
		if (path.length() == 0) {
			return;
		}
	}
	// --------------------------------------
	// * STAGE 1: TOKENIZE
	// --------------------------------------
	final QueryTokenList tokens = tokenize(path, 0);
	parseRequestPathTokens(result, tokens);
}
/**
 * Splits a tokenized path into its entity set, key predicate, trailing segment and method call, in
 * that order. A segment after "Set(key)/" is detached first: a qualified name that is not a
 * structure type becomes a bound method, possibly with parenthesized arguments, and anything else
 * becomes property path segments. A leading name is then matched as a terminal method or an entity
 * set. Every shape not handled ends in the "Unsupported request path" error.
 */
private void parseRequestPathTokens(final DataQuery result, final QueryTokenList tokens) {
	final DataContext c = getContext();
	final int version = c.getVersionCode();
	final boolean isStrictV4 = version >= DataVersion.ODATA_V4;
	// --------------------------------------
	// * CAPTURE ACTION / FUNCTION CALL
	// --------------------------------------
	QueryTokenList methodCallTokens = QueryTokenList.empty;
	// --------------------------------------
	// * PROPERTY PATH
	// --------------------------------------
	StringList path = StringList.empty;
	// --------------------------------------
	// * TOKEN COUNT
	// --------------------------------------
	int n = tokens.length();
	if (n == 1) {
		final QueryToken token = tokens.get(0);
		if (token.isName() || token.isPath()) {
			// A lone name or path starting with '$' is treated as a Content-ID reference and
			// always rejected.
			if (StringFunction.startsWith(token.getText(), "$")) {
				final String contentID = StringFunction.slice(token.getText(), 1);
				final int idx = StringFunction.indexOf(contentID, "/");
				if (idx != -1) {
					final StringList properties = StringList.split(StringFunction.slice(contentID, idx + 1), "/");
					StringFunction.slice(contentID, 0, idx);
				}
				throw DataQueryException.withMessage(CharBuffer.join2("Invalid Content-ID reference: ", token.getText()));
			}
		}
	}
	
	// --------------------------------------
	// * REMOVE ACTION
	// --------------------------------------
	String boundActionName = null;
	// Six tokens is the shortest keyed path with a trailing segment, as in "Orders ( 1 ) / Items".
	if (n >= 6) {
		final QueryToken t0 = tokens.get(0);
		final QueryToken t1 = tokens.get(1);
		if (t0.isName() && t1.hasSymbol(OPEN)) {
			final QueryTokenList tmp = tokens.after(5, "/");
			final int tmpLen = tmp.length();
			if (tmpLen > 0) {
				final QueryToken head = tmp.get(0);
				if (head.isName() || head.isPath()) {
					// actionPos is the index of the '/' before the trailing segment. Example:
					// "Orders(1)/Items/Name" tokenizes as Orders, OPEN, 1, CLOSE, '/', path
					// "Items/Name"; n is 6 and tmp holds one token, so actionPos is 4.
					final int actionPos = n - tmpLen - 1;
					final String action = tmp.get(0).getText();
					if (head.isName() && StringFunction.includes(action, ".")) {
						// NOTE: could be terminal action or a type segment
						if (c.hasStructureType(action)) {

						} else {
							// Arguments are detached only when the segment is name, OPEN, at least
							// one token, and a final CLOSE; the tail is removed before the name so
							// that actionPos still points at the '/'.
							if (tmpLen >= 4 && tmp.get(1).hasSymbol(OPEN) && tmp.get(tmpLen - 1).hasSymbol(CLOSE)) {
								methodCallTokens = tmp.slice(2, -1);
								tokens.removeRange(actionPos + 2, n);
							}
							boundActionName = action;
						}
					}
					if (boundActionName == null) {
						path = StringList.split(action, "/");
					}
					// Removes the '/' and the segment name so the remaining tokens end with the
					// key predicate's CLOSE.
					tokens.removeRange(actionPos, actionPos + 2);
					n = tokens.length();
				}
			}
		}
	}
	// --------------------------------------
	// * PROJECTION, TERMINAL STATIC ACTION
	// --------------------------------------
	if (n > 0) {
		QueryToken t0 = tokens.get(0);
		// A first token like "Persons/NS.Employee" is split at its first '/' when the rest names
		// an entity type; the token becomes a plain name and the type name becomes the path.
		if (t0.isPath()) {
			final String s = t0.getText();
			if (path.length() == 0) {
				final String a = StringFunction.beforeFirst(s, "/");
				final String b = StringFunction.afterFirst(s, "/");
				final boolean isProjection = c.getCsdlDocument().getEntityTypes().has(b);
				if (isProjection) {
					t0.setType(1);
					t0.setText(a);
					path = new StringList().addThis(b);
				}
			}
		}
		// Method names are checked before entity set names, so a name found in both is treated as
		// a method.
		if (t0.isName()) {
			final boolean isTerminalAction = c.getCsdlDocument().getLookupMethods().has(t0.getText());
			if (isTerminalAction) {
				final DataMethod mi = c.getDataMethod(t0.getText());
				final DataMethodCall mc = createMethodCall(mi, new ParameterList());
				result.setMethodCall(mc);
				if (n >= 1) {
					// Parameters in parentheses are read from the tokens between the first OPEN
					// and the final CLOSE.
					boolean hasInlineParameters = n > 1
							&& tokens.get(1).hasSymbol(OPEN)
							&& tokens.get(n - 1).hasSymbol(CLOSE);
					if (hasInlineParameters) {
						final int startPos = 2;
						final int endPos = -1;
						parseFunctionCall(result, tokens.slice(startPos, endPos));
						return;
					} else if (!isStrictV4 || mi.isAction()) {
						// NOTE: in V4 only actions may be referenced without parentheses
						return;
					}
				} else {
					return;
				}
			} else {
				if (c.getCsdlDocument().getLookupSets().has(t0.getText())) {
					final EntitySet es = c.getEntitySet(t0.getText());
					final EntityType et = es.getEntityType();
					// -----------------------------------
					// * PICK INITIAL ENTITY SET
					// -----------------------------------
					result.setEntitySet(es);
					// -----------------------------------
					// * PARSE KEY PREDICATE
					// -----------------------------------
					final boolean hasKeyPredicate = n > 1 && tokens.get(1).hasSymbol(OPEN) && tokens.get(n - 1).hasSymbol(CLOSE);
					// The key predicate is the token run between the OPEN after the set name and
					// the final CLOSE.
					if (hasKeyPredicate) {
						parseKeyPredicate(result, tokens.slice(2, -1));
					}
					// Only a bare set name or a set with a key predicate is accepted; any other
					// token after the name falls through to the error.
					if (n <= 1 || hasKeyPredicate) {
						if (boundActionName != null) {
							// The bound method is looked up by the entity type's qualified name
							// plus the segment's local name, so "NS.Confirm" on type "NS.Order"
							// resolves "NS.Order.Confirm".
							final String localName = StringFunction.afterLast(boundActionName, ".");
							final DataMethod mi = c.getDataMethod(CharBuffer.join3(et.getQualifiedName(), ".", localName));
							final DataMethodCall mc = createMethodCall(mi, new ParameterList());
							result.setMethodCall(mc);
							// Only functions may take arguments in the path; a bound action that
							// has them is rejected.
							if (methodCallTokens.length() != 0) {
								if (mi.isFunction()) {
									parseFunctionCall(result, methodCallTokens);
								} else {
									throw DataQueryException.withMessage("Bound action parameters must appear in request content, not in request path.");
								}
							}
						}
						if (path.length() != 0) {
							final String pt = path.first();
							// A leading qualified segment naming an entity type is a cast to that
							// derived type and is removed before the remaining segments are
							// parsed.
							if (StringFunction.includes(pt, ".")) {
								final EntityType derivedType = c.getCsdlDocument().getEntityTypes().get(pt);
								if (derivedType != null) {
									result.setDerivedType(derivedType);
									path.removeAt(0);
								}
							}
						}
						if (path.length() != 0) {
							parsePropertyPath(result, path);
						}
						return;
					}
				}
			}
		}
	}
	throw DataQueryException.withMessage(CharBuffer.join2("Unsupported request path: ", appendTokens(tokens)));
}
/**
 * Parses $select items separated by commas. A lone '*' marks the query as selecting all and adds
 * no item, and every other item must parse to a DataPath. The labelled do-while(false) lets an
 * invalid item leave both loops with one break, after which the whole option fails.
 */
private SelectItemList parseSelect(final DataQuery result, final QueryTokenList tokens) {
	final SelectItemList parsedItems = new SelectItemList();
	
	final QueryTokenLists items = QueryTokenLists.split(tokens, 5, ",");
	boolean hasFailed = items.length() == 0;
	if (!hasFailed) {
		NESTED:
		do {
			final int total = items.length();
			for (int i = 0; i < total; i++) {
				final QueryTokenList item = items.get(i);
				if (item.length() == 0) {
					hasFailed = true;
					break NESTED;
				}
				if (item.length() == 1 && item.get(0).hasSymbol(STAR)) {
					result.selectAll();
					continue;
				}
				final DataValue v = parseValue(item);
				if (!(v instanceof DataPath)) {
					hasFailed = true;
					break NESTED;
				}
				parsedItems.add(createSelectItem((DataPath)v));
			}
		} while (false);
	}
	if (hasFailed) {
		throw DataQueryException.withMessage(CharBuffer.join2("Invalid $select tokens: ", appendTokens(tokens)));
	}
	return parsedItems;
}
private DataValue parseValue(final QueryTokenList tokens) {
	// Parses from start to the end of the list; parseValue clips Integer.MAX_VALUE to the list
	// length.
	return parseValue(tokens, 0, Integer.MAX_VALUE);
}
private DataValue parseValue(final QueryTokenList tokens, final int start) {
	return parseValue(tokens, start, Integer.MAX_VALUE);
}
/**
 * Recursively builds one value from tokens [start, end). One token gives a literal or a property
 * path; two tokens may be a suffixed number or a type-prefixed literal; otherwise it tries an
 * enclosing parenthesis, date or time shapes, the top-level operator with the highest priority,
 * and finally a function call. An empty range throws with the tokens before it for context.
 */
private DataValue parseValue(final QueryTokenList tokens, final int start, final int end) {
	final int maxLen = IntMath.min(end, tokens.length());
	final int version = getContext().getVersionCode();
	final int tokenCount = maxLen - start;
	if (tokenCount == 0) {
		throw DataQueryException.withMessage(CharBuffer.join2("Missing query expression after: ", appendTokens(tokens.slice(0, start))));
	} else if (tokenCount == 1) {
		final QueryToken token = tokens.get(start);
		// The null literal gives Java null, which callers such as parseFilter and parseOrderBy
		// must handle.
		if (token.isNull()) {
			return null;
		} else if (token.isBoolean()) {
			return BooleanValue.of(token.isTrue());
		} else if (token.isNumber()) {
			// lowercase for exponent
			final String numberStr = StringFunction.toLowerCase(token.getText());
			final double d = SchemaFormat.toDouble(token.getText());
			if (StringFunction.indexOf(numberStr, "e") != -1) {
				return DoubleValue.of(d);
			} else if (StringFunction.indexOf(numberStr, ".") != -1) {
				return DecimalValue.of(SchemaFormat.toDecimal(numberStr));
			} else if (NumberParser.isByte(numberStr)) {
				return ByteValue.of((byte)d);
			} else if (NumberParser.isShort(numberStr)) {
				return ShortValue.of((short)d);
			} else if (NumberParser.isInt(numberStr)) {
				return IntValue.of((int)d);
			} else if (NumberParser.isLong(numberStr)) {
				return LongValue.of(SchemaFormat.toLong(numberStr));
			} else {
				return DecimalValue.of(SchemaFormat.toDecimal(numberStr));
			}
		} else if (token.isString()) {
			return StringValue.of(token.getText());
		} else if (token.isPath() || token.isName()) {
			final String name = token.getText();
			// The names NaN and INF are taken as double constants before any property lookup, so a
			// property with one of those names cannot be addressed here.
			if (StringOperator.equal(name, "NaN")) {
				return DoubleValue.of(DoubleConstant.nan());
			} else if (StringOperator.equal(name, "INF")) {
				return DoubleValue.of(DoubleConstant.positiveInfinity());
			} else {
				DataPath result = null;
				// NOTE: property path (data + csdl)
				final EntitySet es = getContext().topExpected().getEntitySet();
				if (es == EntitySet.undefined) {
					throw DataQueryException.withMessage(CharBuffer.join3("There is no entity set context for evaluation of path '", token.getText(), "'"));
				}
				final EntityType type = es.getEntityType();
				final StringList path = StringList.split(name, "/");
				final int pathLen = path.length();
				// Only the first segment is checked against the entity type; later segments are
				// always added as dynamic steps. An unknown first name is allowed only on an open
				// type.
				for (int i = 0; i < pathLen; i++) {
					final String component = path.get(i);
					if (result == null) {
						// NOTE: first component
						final PropertyInfo pi = type.getPropertyMap().get(component);
						if (pi != null) {
							result = DataPath.of(pi);
						} else {
							if (type.isOpenType()) {
								result = DataPath.ofDynamic(component);
							} else {
								throw DataQueryException.withMessage(CharBuffer.join5("Entity type '", type.getName(), "' does not have a property named '", token.getText(), "'"));
							}
						}
					} else {
						result = ((DataPath)NullableObject.getValue(result)).dynamicPath(component);
					}
				}
				return result;
			}
		} else if (token.isGuid()) {
			return GuidValue.parse(token.getText());
		} else if (token.isJson()) {
			return parseJSON(token.getText());
		}
		throw DataQueryException.withMessage(CharBuffer.join2("Unexpected value token: ", ObjectFunction.toString(token)));
	} else {
		// NOTE: maxLen is exclusive (positive)
		final QueryToken t0 = tokens.get(start);
		// tokenize ends a number at a letter, so "10L" arrives as number 10 followed by name "L";
		// the suffix picks float, double, long or decimal parsing of the number's text.
		if ((start + 2) == maxLen && tokens.get(start + 1).isName()) {
			final QueryToken t1 = tokens.get(start + 1);
			// NOTE: <DECIMAL>f, <DECIMAL>d, <DECIMAL>l, <DECIMAL>m
			if (t0.isNumber()) {
				if (t1.hasName("f") || t1.hasName("F")) {
					final String input = t0.getText();
					final Float f = SchemaFormat.parseFloat(input);
					if (f == null) {
						throw DataQueryException.cannotParse(input, "float");
					}
					return FloatValue.of(NullableFloat.getValue(f));
				} else if (t1.hasName("d") || t1.hasName("D")) {
					final String input = t0.getText();
					final Double d = SchemaFormat.parseDouble(input);
					if (d == null) {
						throw DataQueryException.cannotParse(input, "double");
					}
					return DoubleValue.of(NullableDouble.getValue(d));
				} else if (t1.hasName("l") || t1.hasName("L")) {
					final String input = t0.getText();
					final Long l = SchemaFormat.parseLong(input);
					if (l == null) {
						throw DataQueryException.cannotParse(input, "long");
					}
					return LongValue.of(NullableLong.getValue(l));
				} else if (t1.hasName("m") || t1.hasName("M")) {
					final String input = t0.getText();
					final BigDecimal d = SchemaFormat.parseDecimal(input);
					if (d == null) {
						throw DataQueryException.cannotParse(input, "decimal");
					}
					return DecimalValue.of(d);
				}
			}
		}
		if ((start + 2) == maxLen) {
			final QueryToken t1 = tokens.get(start + 1);
			// NOTE: <TYPE>'literal', <TYPE>%27literal%27, <NAMESPACE>.<TYPE>'literal', <NAMESPACE>.<TYPE>%27literal%27
			if (t0.isName() && t1.isString()) {
				final String literal = tokens.get(start + 1).getText();
				if (version <= DataVersion.ODATA_V3) {
					if (t0.hasName("X")) {
						final byte[] b = Base16Binary.parse(literal);
						if (b == null) {
							throw DataQueryException.cannotParse(literal, "base16Binary");
						}
						return BinaryValue.of(b);
					} else if (t0.hasName("date")) {
						final LocalDate d = LocalDate.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "LocalDate");
						}
						return d;
					} else if (t0.hasName("timeofday")) {
						final LocalTime d = LocalTime.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "LocalTime");
						}
						return d;
					} else if (t0.hasName("datetime")) {
						final LocalDateTime d = LocalDateTime.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "LocalDateTime");
						}
						return d;
					} else if (t0.hasName("datetimeoffset")) {
						final GlobalDateTime d = GlobalDateTime.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "GlobalDateTime");
						}
						return d;
					} else if (t0.hasName("time")) {
						final XmlDuration d = XmlDuration.parse(literal);
						if (d != null) {
							final LocalTime result = d.toTime();
							if (result != null) {
								return result;
							}
						}
						throw DataQueryException.cannotParse(literal, "LocalTime(xs:duration)");
					} else if (t0.hasName("guid")) {
						final GuidValue d = GuidValue.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "GuidValue");
						}
						return d;
					}
				}
				if (version >= DataVersion.ODATA_V4) {
					if (t0.hasName("binary")) {
						final byte[] b = Base64Binary.parse(literal);
						if (b == null) {
							throw DataQueryException.cannotParse(literal, "base64Binary");
						}
						return BinaryValue.of(b);
					} else if (t0.hasName("duration")) {
						final DayTimeDuration d = DayTimeDuration.parse(literal);
						if (d == null) {
							throw DataQueryException.cannotParse(literal, "DayTimeDuration");
						}
						return d;
					}
				}
				// NOTE: parse WKT
				if (t0.hasName("geography")) {
					try {
						return GeographyValue.parseAnyWKT(literal, true);
					} catch(RuntimeException e) {
						throw DataQueryException.withCause(e);
					}
				} else if (t0.hasName("geometry")) {
					try {
						return GeometryValue.parseAnyWKT(literal, true);
					} catch(RuntimeException e) {
						throw DataQueryException.withCause(e);
					}
				} else {
					// NOTE: must be enum type
					final DataType dataType = getContext().resolveAnyType(t0.getText());
					if (dataType == null) {
						throw DataQueryException.withMessage(CharBuffer.join5("Unknown type '", t0.getText(), "' cannot be used to qualify literal '", literal, "'"));
					} else if (dataType instanceof EnumType) {
						return ((EnumType)dataType).getMember(literal);
					} else {
						throw DataQueryException.withMessage(CharBuffer.join5("Data type '", dataType.getName(), "' cannot be used to qualify literal '", literal, "'"));
					}
				}
			}
		}
		// NOTE: (<EXPR>)
		if (tokens.get(start).hasSymbol(OPEN) && findCloseParen(tokens, start, maxLen) + 1 == maxLen) {
			return parseValue(tokens, start + 1, maxLen - 1);
		}
		final QueryToken token = tokens.get(start);
		// Dates never become one number because tokenize ends a number at '-', so a Y-M-D date
		// arrives as number, '-', number, '-', number; the checks below match that shape and join
		// the tokens back into text.
		if ( token.isNumber()
				&& (start + 4) < maxLen
				&& tokens.get(start + 1).hasSymbol('-')
				&& tokens.get(start + 2).isNumber()
				&& tokens.get(start + 3).hasSymbol('-')
				&& tokens.get(start + 4).isNumber()
		   ) {
			// A time part follows as a name starting with "T" (the letter begins a name that takes
			// the hour digits), then ':', minutes, ':', seconds.
			if ( (start + 9) < maxLen
					&& tokens.get(start + 5).isName()
					&& StringFunction.startsWith(tokens.get(start + 5).getText(), "T")
					&& tokens.get(start + 6).hasSymbol(COLON)
					&& tokens.get(start + 7).isNumber()
					&& tokens.get(start + 8).hasSymbol(COLON)
					&& tokens.get(start + 9).isNumber()
			   ) {
				// Fourteen tokens with a '+' or '-' offset, or eleven ending in name "Z", give a
				// GlobalDateTime; exactly ten give a LocalDateTime.
				boolean hasOffset = (start + 13) < maxLen
						&& (tokens.get(start + 10).hasSymbol(PLUS) || tokens.get(start + 10).hasSymbol('-'))
						&& tokens.get(start + 11).isNumber()
						&& tokens.get(start + 12).hasSymbol(COLON)
						&& tokens.get(start + 13).isNumber()
						&& (start + 14) == maxLen;
				if (hasOffset) {
					final String token2 = tokens.slice(start, maxLen).join();
					final GlobalDateTime result = GlobalDateTime.parse(token2);
					if (result == null) {
						throw DataQueryException.cannotParse(token2, "GlobalDateTime");
					}
					return result;
				} else if ((start + 11) == maxLen && tokens.get(start + 10).hasName("Z")) {
					final String token2 = tokens.slice(start, maxLen).join();
					final GlobalDateTime result = GlobalDateTime.parse(token2);
					if (result == null) {
						throw DataQueryException.cannotParse(token2, "GlobalDateTime");
					}
					return result;
				} else if ((start + 10) == maxLen) {
					final String token2 = tokens.slice(start, maxLen).join();
					final LocalDateTime result = LocalDateTime.parse(token2);
					if (result == null) {
						throw DataQueryException.cannotParse(token2, "LocalDateTime");
					}
					return result;
				}
			}
			// Exactly five tokens give a date without time.
			if ((start + 5) == maxLen) {
				final String token2 = tokens.slice(start, maxLen).join();
				final LocalDate result = LocalDate.parse(token2);
				if (result == null) {
					throw DataQueryException.cannotParse(token2, "LocalDate");
				}
				return result;
			}
		} else if (token.isNumber()
				&& (start + 4) < maxLen
				&& tokens.get(start + 1).hasSymbol(COLON)
				&& tokens.get(start + 2).isNumber()
				&& tokens.get(start + 3).hasSymbol(COLON)
				&& tokens.get(start + 4).isNumber()
		   ) {
			final String token2 = tokens.slice(start, maxLen).join();
			final LocalTime result = LocalTime.parse(token2);
			if (result == null) {
				throw DataQueryException.cannotParse(token2, "LocalTime");
			}
			return result;
		}
		// EXPRESSION NODES
		// ----------------------------------------------------
		// *** COLLECT MOST IMPORTANT BINARY OPERATIONS
		// ----------------------------------------------------
		int depth = 0;
		QueryOperator bestOp = null;
		int bestPos = -1;
		for (int i = start; i < maxLen; i++) {
			final QueryToken tok = tokens.get(i);
			if (tok.hasSymbol(OPEN)) {
				depth++;
			} else if (tok.hasSymbol(CLOSE)) {
				depth--;
			} else if (depth > 0) {
				// NOTE: ignore all tokens inside ( ... )
			} else if (tok.hasSymbol('-')
					&& i == start
					&& (i + 1) < maxLen
					&& !((i + 1) < maxLen && tokens.get(i + 1).isSpace() && (i + 2) >= maxLen)
					&& QueryOperator.operatorMap.get(tok.getText()) != null
					&& (bestOp == null || QueryOperator.operatorMap.get(tok.getText()).getPriority() >= bestOp.getPriority())
			   ) {
				bestOp = QueryOperator.operatorMap.get(tok.getText());
				bestPos = i;
			} else if (tok.isName()
					&& (i - 2) >= start
					&& tokens.get(i - 1).isSpace()
					&& (i + 2) < maxLen
					&& tokens.get(i + 1).isSpace()
					&& QueryOperator.operatorMap.get(tok.getText()) != null
					&& (bestOp == null || QueryOperator.operatorMap.get(tok.getText()).getPriority() >= bestOp.getPriority())
			   ) {
				bestOp = QueryOperator.operatorMap.get(tok.getText());
				bestPos = i;
			}
		}
		// Operators are checked before function calls, so "f(a) eq 1" splits at eq, while
		// operators inside "f(a eq 1)" are ignored at depth above zero.
		if (bestOp == null) {} else {
			// A unary operator takes the rest of the range after it, skipping one space token.
			if (bestOp.getArity() == 1) {
				int subStart = bestPos + 1;
				Assert.isTrue(subStart < maxLen, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2029:17");
				if (tokens.get(subStart).isSpace()) {
					subStart += 1;
					Assert.isTrue(subStart < maxLen, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2033:21");
				}
				final int subEnd = subStart + 1;
				// NOTE: -2147483648 and -9223372036854775808L restore the int/long minimum
				if ( subEnd == maxLen
						&& tokens.get(subStart).getType() == 2
						&& StringOperator.equal(tokens.get(subStart).getText(), "2147483648")
				   ) {
					return IntValue.of(Integer.MIN_VALUE);
				}
				if ( (subEnd + 1) == maxLen
						&& (tokens.get(subEnd).hasName("l") || tokens.get(subEnd).hasName("L"))
						&& tokens.get(subStart).getType() == 2
						&& StringOperator.equal(tokens.get(subStart).getText(), "9223372036854775808")
				   ) {
					return LongValue.of(Long.MIN_VALUE);
				}
				final DataValue sub = parseValue(tokens, subStart, maxLen);
				// NOTE: (integer)-1 = -1
				if (bestOp.getCode() == 10 && sub != null && sub.getDataType().isNumber()) {
					return QueryNumber.negate(sub);
				}
				final DataValueList args = new DataValueList().addNullable(sub);
				final QueryOperatorCall result = new QueryOperatorCall(bestOp, args);
				return result;
			} else {
				// The scan only accepts a binary operator with a space token on each side and a
				// token beyond each space, so these checks restate what the scan already ensured.
				Assert.isTrue(bestPos - 2 >= start, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2077:17");
				Assert.isTrue(tokens.get(bestPos - 1).isSpace(), "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2078:17");
				Assert.isTrue(tokens.get(bestPos + 1).isSpace(), "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2079:17");
				Assert.isTrue(bestPos + 2 < maxLen, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/QueryParser.xs:2080:17");
				// Operands exclude the space tokens around the operator; each side is parsed
				// recursively.
				final DataValue operand0 = parseValue(tokens, start, bestPos - 1);
				final DataValue operand1 = parseValue(tokens, bestPos + 2, maxLen);
				final DataValueList args = new DataValueList().addNullable(operand0).addNullable(operand1);
				final QueryOperatorCall result = new QueryOperatorCall(bestOp, args);
				return result;
			}
		}
		// A name followed by OPEN with CLOSE as the last token is a function call; parseArguments
		// gets the OPEN and CLOSE positions.
		if (token.isName()
		  // NOTE: function call f(
		  && (start + 1) < maxLen
		  && tokens.get(start + 1).hasSymbol(OPEN)
		  // NOTE: function call f(...)
		  && tokens.get(maxLen - 1).hasSymbol(CLOSE)
		   ) {
			// substringof is mapped through QueryFunction.forCode(1) and its two arguments are
			// passed in reverse order.
			if (StringOperator.equal(token.getText(), "substringof")) {
				final QueryFunction function = QueryFunction.forCode(1);
				final DataValueList args = parseArguments(tokens, start + 1, maxLen - 1);
				args.reverse();
				return new QueryFunctionCall(function, args);
			} else {
				final QueryFunction function = QueryFunction.forName(token.getText());
				final DataValueList args = parseArguments(tokens, start + 1, maxLen - 1);
				return new QueryFunctionCall(function, args);
			}
		}
		throw DataQueryException.withMessage(CharBuffer.join2("Unsupported value tokens: ", appendTokens(tokens.slice(start, maxLen))));
	}
}
private DataValue parseValueAllowAlias(final QueryTokenList tokens) {
	return parseValueAllowAlias(tokens, 0, Integer.MAX_VALUE);
}
private DataValue parseValueAllowAlias(final QueryTokenList tokens, final int start) {
	return parseValueAllowAlias(tokens, start, Integer.MAX_VALUE);
}
/**
 * When the list starts with '@' and a name, the value is a QueryAlias placeholder that parse later
 * swaps for the alias value; otherwise it is parsed normally.
 */
private DataValue parseValueAllowAlias(final QueryTokenList tokens, final int start, final int end) {
	if (tokens.length() >= 2 && tokens.get(0).hasSymbol(AT) && tokens.get(1).isName()) {
		return createAlias(tokens.get(1).getText());
	} else {
		return parseValue(tokens, start, end);
	}
}
/**
 * Finds "option=" at nesting level zero where the option is the first token or follows '&' or ';',
 * and returns the range from the option token up to the next top-level '&' or ';' or the end.
 * Example: in "$top = 5 & $skip = 2" the range for "$skip" is [4, 7). Returns null when the option
 * is absent.
 */
private QueryTokenRange rangeOf(final String option, final QueryTokenList tokens) {
	final int n = tokens.length();
	int level = 0;
	int i = 0;
	while (i < n) {
		final QueryToken t0 = tokens.get(i);
		if (t0.hasSymbol(OPEN)) {
			level++;
		} else if (t0.hasSymbol(CLOSE)) {
			level--;
		} else {
			if (level == 0 && t0.hasName(option) && (i + 1) < n && tokens.get(i + 1).hasSymbol(EQ) && (i == 0  || (tokens.get(i - 1).hasSymbol(AMP) || tokens.get(i - 1).hasSymbol(SEMI)))) {
				int j = i + 1;
				while (j < n) {
					final QueryToken t1 = tokens.get(j);
					if (t1.hasSymbol(OPEN)) {
						level++;
					} else if (t1.hasSymbol(CLOSE)) {
						level--;
					} else {
						if (level == 0 && t1.hasSymbol(AMP)) { return QueryTokenRange.of(i, j); }
						if (level == 0 && t1.hasSymbol(SEMI)) { return QueryTokenRange.of(i, j); }
					}
					j++;
				}
				return QueryTokenRange.of(i, n);
			}
		}
		i++;
	}
	return null;
}
private void setContext(final DataContext value) {
	context_ = value;
}
/**
 * Removes the option and its leading separator (or its trailing one when the option comes first)
 * from tokens and returns the value tokens after '='.
 * Removing the separator in front keeps the remaining tokens well-formed for the next takeOut and
 * for the final unknown-token check.
 */
private QueryTokenList takeOut(final String option, final QueryTokenList tokens) {
	// Example: on "$top=5&$skip=2", takeOut("$skip") copies "2", removes the '&' in front and the
	// option, leaving "$top=5"; takeOut("$top") removes the option and the trailing '&' instead,
	// leaving "$skip=2".
	final QueryTokenRange range = rangeOf(option, tokens);
	if (range != null) {
		// The value tokens are copied before removeRange changes the list they came from.
		final QueryTokenList copy = new QueryTokenList();
		copy.addAll(tokens.slice(range.getStart() + 2, range.getEnd()));
		
		int stripStart = range.getStart();
		if (stripStart > 0) {
			final QueryToken markerSymbol = tokens.get(range.getStart() - 1);
			if (markerSymbol.hasSymbol(AMP) || markerSymbol.hasSymbol(SEMI)) stripStart--;
		}
		int stripEnd = range.getEnd();
		if (stripStart == range.getStart() && stripEnd < tokens.length()) {
			final QueryToken trailingSymbol = tokens.get(stripEnd);
			if (trailingSymbol.hasSymbol(AMP) || trailingSymbol.hasSymbol(SEMI)) stripEnd++;
		}
		tokens.removeRange(stripStart, stripEnd);
		return copy;
	} else {
		return null;
	}
}
/**
 * Scans path from start and emits tokens; each branch leaves i on the last character it consumed
 * because the loop ends with i++. Percent-encoded symbols are matched as three characters, with
 * ifPercentThen2 adding the two past the '%'. Order of the tests matters: a GUID is tried before
 * numbers and names, so a GUID beginning with a digit or a hex letter is not split.
 */
private QueryTokenList tokenize(final String path, final int start) {
	int i = start;
	int j = 0;
	int k = 0;
	final QueryTokenList tokens = new QueryTokenList();
	final int pathLen = path.length();
	while (i < pathLen) {
		char ch = path.charAt(i);
		// A run of tabs and spaces, raw or encoded, becomes one space token; i steps back one
		// because the run loop already stopped past it.
		if (ch == TAB || ch == SPACE || StringFunction.startsWith(path, PERCENT_SPACE, i) || StringFunction.startsWith(path, PERCENT_TAB, i)) {
			i += ifPercentThen2(ch) + 1;
			while (i < pathLen) {
				ch = path.charAt(i);
				if (ch == TAB || ch == SPACE || StringFunction.startsWith(path, PERCENT_SPACE, i) || StringFunction.startsWith(path, PERCENT_TAB, i)) {
					i += ifPercentThen2(ch) + 1;
				} else {
					break;
				}
			}
			tokens.add(createToken(" ", 6));
			i -= 1;
		} else if (ch == '-' || ch == AMP || ch == EQ) {
			tokens.add(createToken(CharFunction.toString(ch), 5));
		} else if (ch == AT || StringFunction.startsWith(path, PERCENT_AT, i)) {
			tokens.add(createToken("@", 5));
			i += ifPercentThen2(ch);
		} else if (ch == COLON || StringFunction.startsWith(path, PERCENT_COLON, i)) {
			tokens.add(createToken(":", 5));
			i += ifPercentThen2(ch);
		} else if (ch == COMMA || StringFunction.startsWith(path, PERCENT_COMMA, i)) {
			tokens.add(createToken(",", 5));
			i += ifPercentThen2(ch);
		} else if (ch == PLUS || StringFunction.startsWith(path, PERCENT_PLUS, i)) {
			tokens.add(createToken("+", 5));
			i += ifPercentThen2(ch);
		} else if (ch == SEMI || StringFunction.startsWith(path, PERCENT_SEMI, i)) {
			tokens.add(createToken(";", 5));
			i += ifPercentThen2(ch);
		} else if (ch == STAR || StringFunction.startsWith(path, PERCENT_STAR, i)) {
			tokens.add(createToken("*", 5));
			i += ifPercentThen2(ch);
		} else if (ch == OPEN || StringFunction.startsWith(path, PERCENT_OPEN, i)) {
			tokens.add(createToken("(", 5));
			i += ifPercentThen2(ch);
		} else if (ch == CLOSE || StringFunction.startsWith(path, PERCENT_CLOSE, i)) {
			tokens.add(createToken(")", 5));
			i += ifPercentThen2(ch);
		} else if (ch == SLASH || StringFunction.startsWith(path, PERCENT_SLASH, i)) {
			tokens.add(createToken("/", 5));
			i += ifPercentThen2(ch);
		} else if (ch == SQUOTE || StringFunction.startsWith(path, PERCENT_SQUOTE, i)) {
			// NOTE: string literal, possibly preceded by a type name token such as
			//       binary'...', datetime'...', guid'...' or geography'...';
			//       a doubled quote inside the literal stands for one quote
			int j2 = i + ifPercentThen2(ch);
			final CharBuffer buffer = new CharBuffer();
			while (true) {
				j2++;
				if (j2 >= pathLen) {
					// NOTE: an unterminated literal takes the rest of the input
					i = pathLen - 1;
					break;
				}
				final char ch2 = path.charAt(j2);
				if (ch2 == SQUOTE || StringFunction.startsWith(path, PERCENT_SQUOTE, j2)) {
					i = j2 + ifPercentThen2(ch2);
					final int next = i + 1;
					if (next < pathLen && (path.charAt(next) == SQUOTE || StringFunction.startsWith(path, PERCENT_SQUOTE, next))) {
						// NOTE: translate escaped SQUOTE, according to specification for
						// string literals inside URLs
						j2 = i + ifPercentThen2(path.charAt(next)) + 1;
						buffer.add(SQUOTE);
					} else {
						break;
					}
				} else {
					buffer.add(ch2);
				}
			}
			final String escapedLiteral = buffer.toString();
			tokens.add(createToken(StringFunction.percentDecode(escapedLiteral), 4));
		} else if (CharFunction.isHexDigit(ch) && isGuidValue(path, i)) {
			tokens.add(createToken(StringFunction.slice(path, i, i + 36), 7));
			// Moves i to the GUID's last character; the loop's i++ steps past it.
			i += 36 - 1;
		} else if (CharFunction.isDigit(ch)) {
			final CharBuffer buffer = new CharBuffer();
			j = i;
			k = 0;
			while (j < pathLen) {
				final char ch2 = path.charAt(j);
				// NOTE: `+` or `%2B` is accepted only after the exponent marker,
				//       `-` only after the exponent marker as well
				if (!CharFunction.isDigit(ch2)
						&& ch2 != '.'
						&& ch2 != 'e'
						&& ch2 != 'E'
						&& (ch2 != PLUS && !StringFunction.startsWith(path, PERCENT_PLUS, j) || k == 0)
						&& (ch2 != '-' || j != i && k == 0)
				   ) { break; }
				j += ifPercentThen2(ch2) + 1;
				buffer.add(ch2 != PERCENT ? ch2 : PLUS);
				k = k == 0 && ch2 != 'e' && ch2 != 'E' ? 0 : 1;
			}
			final String numberToken = buffer.toString();
			// The collected text must parse as a double, so input like "1.2.3" is rejected here.
			final Double testValidness = SchemaFormat.parseDouble(numberToken);
			if (testValidness == null) {
				throw DataQueryException.withMessage(CharBuffer.join2("Invalid numeric literal: ", numberToken));
			}
			tokens.add(createToken(numberToken, 2));
			i = j - 1;
		} else if (isNameStartAt(i, path)) {
			// NOTE: identifier or path
			final CharBuffer buffer = new CharBuffer();
			buffer.add(ch);
			j = i + 1;
			boolean potentialPath = false;
			while (j < pathLen) {
				ch = path.charAt(j);
				final boolean isSlash = ch == SLASH;
				potentialPath = potentialPath || isSlash;
				if (isNamePartAt(j, path) || isSlash) {
					buffer.add(ch);
					j++;
				} else {
					break;
				}
			}
			j -= 1;
			final String identifier = StringFunction.percentDecode(buffer.toString());
			QueryToken pathToken = null;
			// A name containing '/' becomes a path token; empty segments, as in "a//b" or a
			// trailing '/', are rejected.
			if (potentialPath) {
				final StringList segments = StringList.split(identifier, "/");
				int s = segments.length();
				for (int k2 = 0; k2 < s; k2++) {
					final String segment = segments.get(k2);
					// NOTE: 0 length segments are not allowed
					if (segment.length() == 0) {
						throw DataQueryException.withMessage(CharBuffer.join2("Invalid path expression: ", identifier));
					}
				}
				pathToken = createToken(identifier, 3);
			} else {
				pathToken = createToken(identifier, 1);
			}
			tokens.add((QueryToken)NullableObject.getValue(pathToken));
			i = j;
		} else if (StringFunction.startsWith(path, BEGIN_ARRAY, i)) {
			// The whole balanced JSON text becomes one token and i moves to its last character.
			final String jsonLog = jsonInURL(i, path, BEGIN_ARRAY, END_ARRAY);
			final QueryToken problem = createToken(jsonLog, 8);
			tokens.add(problem);
			i += jsonLog.length() - 1;
		} else if (StringFunction.startsWith(path, BEGIN_OBJECT, i)) {
			final String jsonLog = jsonInURL(i, path, BEGIN_OBJECT, END_OBJECT);
			final QueryToken problem = createToken(jsonLog, 8);
			tokens.add(problem);
			i += jsonLog.length() - 1;
		} else {
			// Any character no branch matches stops tokenizing with its code point in the message.
			throw DataQueryException.withMessage(CharBuffer.join2("Unexpected query character: ", CharFunction.unicodePlus(ch)));
		}
		i++;
	}
	return tokens;
}
private static ExpandItem createExpandItem(final DataPath path) {
	final ExpandItem result = new ExpandItem();
	result.setPath(path);
	return result;
}
private static Parameter createParameter(final String name, final DataType type, final DataValue value) {
	final Parameter result = new Parameter();
	result.setName(name);
	result.setType(type);
	result.setValue(value);
	return result;
}
private static SortItem createSortItem(final QueryValue value, final SortOrder order) {
	final SortItem result = new SortItem();
	result.setValue(value);
	result.setOrder(order);
	return result;
}
private static DataMethodCall createMethodCall(final DataMethod info, final ParameterList parameters) {
	final DataMethodCall result = new DataMethodCall();
	result.setMethod(info);
	result.setParameters(parameters);
	return result;
}
private static SelectItem createSelectItem(final DataPath pathExpression) {
	final SelectItem result = new SelectItem();
	result.setPath(pathExpression);
	return result;
}
private static QueryAlias createAlias(final String name) {
	final QueryAlias result = new QueryAlias();
	result.setAlias(name);
	return result;
}
/**
 * Type codes set here are read back through the token's isName, isNumber, isSpace and similar
 * tests.
 */
private static QueryToken createToken(final String text, final int type) {
	final QueryToken result = new QueryToken();
	result.setText(text);
	result.setType(type);
	return result;
}
/**
 * Returns the extra characters a "%XX" escape takes beyond the one the caller already steps over.
 */
private int ifPercentThen2(final char ch) {
	return ch == PERCENT ? 2 : 0;
}
/**
 * ASCII letters, '_', '$' and any code from 160 up may start a name; '$' lets system options such
 * as "$top" tokenize as names.
 */
private boolean isNameStart(final char ch) {
	return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_' || ch >= 160 || ch == '$';
}
/**
 * Set once by the constructor; the expected entity set stack and version code live in this context
 * and are shared with sub-parsers built on it.
 */
private DataContext context_;
}// class QueryParser
