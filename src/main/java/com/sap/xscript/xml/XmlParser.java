/*
 * Pull parser that turns a character stream into XmlElement trees, reading one character at a time
 * with read/unread push-back and counting lines for error messages. The static entry points either
 * parse a whole document or element tree at once, or read only the root start tag and return the
 * parser so callers can pull the root's children with nextChild or nextChildElement. nextChild is
 * the core loop: it gathers character data and decodes entities and CDATA, skips processing
 * instructions, returns comments and child elements, and returns null at the matching end tag.
 * Every helper reader works in one shared CharBuffer, so gathered text must be moved into the
 * element before a helper that clears the buffer runs.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.CharFunction;

public class XmlParser
{
    private XmlParser()
    {
    }

    private java.lang.String atLocation()
    {
        return CharBuffer.join2(" at line ", com.sap.xscript.core.IntFunction.toString(line));
    }

    private void expectNext(final char ch, final boolean skipWhite)
    {
        char c;
        do
        {
            c = read();
        }
        while (c <= ' ' && skipWhite);
        if (c != ch)
        {
            unread(c);
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join3(CharBuffer.join3(CharBuffer.join2("found '", CharFunction.toString(c)), "' while expecting '", CharFunction.toString(ch)), "'", atLocation()));
        }
    }

    public java.lang.String getDeclaration()
    {
        return declaration_;
    }

    public XmlElement getRootElement()
    {
        return (XmlElement)com.sap.xscript.core.CheckProperty.isDefined(this, "XmlParser.rootElement", rootElement_);
    }

    /**
     * Reads the content of e until it yields one node: an XmlComment, a child XmlElement (its
     * whole subtree when deep is set, otherwise only its start tag through nextElement), or null
     * once e's end tag is matched, or at once when e is self-closing. Character data is never
     * returned as a node; it is attached to e with addText according to the mixed flag. Processing
     * instructions and CDATA markers are consumed in place, and CDATA leaves its content in the
     * text buffer.
     */
    public XmlNode nextChild(final XmlElement e, final boolean deep)
    {
        if (e.isEmpty())
        {
            return null;
        }
        // text is the shared buffer itself, so helpers that clear it (readQName, readComment,
        // readXmlPI) would wipe any character data not yet added to e.
        CharBuffer text = buffer;
        for (;;)
        {
            char c = read();
            if (c == '<')
            {
                if (readMatch('?', false))
                {
                    // pi comes back as the full "<?...?>" string, which is why the declaration
                    // test below matches a "<?xml " prefix.
                    java.lang.String pi = readXmlPI();
                    // toss away intervening text
                    text.clear();
                    // handle xml declaration
                    if (com.sap.xscript.core.StringFunction.startsWith(pi, "<?xml "))
                    {
                        // A declaration is rejected when a bare element is being parsed, when one
                        // was already seen, or once the root start tag has been read.
                        if (elementOnly)
                        {
                            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("unexpected xml declaration (parsing element only)", atLocation()));
                        }
                        if (getDeclaration() != null)
                        {
                            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("unexpected xml declaration (already seen one of these)", atLocation()));
                        }
                        if (hasRoot)
                        {
                            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("unexpected xml declaration (already seen root element)", atLocation()));
                        }
                        // Once stored, getDeclaration is non-null, so a second declaration fails
                        // the check above.
                        setDeclaration(pi);
                    }
                    // ignore processing instructions
                    continue;
                }
                if (readMatch('!', false))
                {
                    // After "<!", a '-' selects a comment and a '[' selects CDATA; anything else
                    // is an error.
                    if (readMatch('-', false))
                    {
                        // a comment
                        expectNext('-', false);
                        // put away any character data
                        if (text.getLength() != 0)
                        {
                            e.addText(text.toString());
                            text.clear();
                        }
                        // readComment clears the buffer before reading, which is why pending text
                        // was added to e just above.
                        XmlComment comment = XmlComment.withText(readComment());
                        // toss away whitespace in between
                        text.clear();
                        // After readComment the buffer still holds the comment's characters, so
                        // the clear above keeps them out of e's text.
                        return comment;
                    }
                    if (readMatch('[', false))
                    {
                        // Matches the rest of "<![CDATA[" one character at a time, with no
                        // whitespace allowed in between.
                        expectNext('C', false);
                        expectNext('D', false);
                        expectNext('A', false);
                        expectNext('T', false);
                        expectNext('A', false);
                        expectNext('[', false);
                        // self-appending
                        readCData();
                        // CDATA content stays in the buffer and merges with the character data
                        // around it, so it reaches e like other text; an '&' inside it is not
                        // decoded.
                        continue;
                    }
                    throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected CDATA section or XML comment", atLocation()));
                }
                // readMatch skips whitespace here, so whitespace between '<' and '/' is accepted
                // in an end tag.
                if (readMatch('/', true))
                {
                    // end of element
                    if (text.getLength() != 0)
                    {
                        // keep trailing text only for mixed content or text-only elements
                        if (mixed || !e.hasElements())
                        {
                            e.addText(text.toString());
                        }
                    }
                    // close the element
                    java.lang.String name = ((XmlName)com.sap.xscript.core.NullableObject.getValue(readQName("element", true, false))).getFullName();
                    expectNext('>', true);
                    if (com.sap.xscript.core.StringOperator.notEqual(name, e.getName()))
                    {
                        throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join6("start tag <", e.getName(), "> does not match end tag </", name, ">", atLocation()));
                    }
                    text.clear();
                    // null tells the caller that e is complete.
                    return null;
                }
                // Example with mixed false: "<a> <b/> </a>" keeps no text in a, while "<a> x </a>"
                // keeps " x " untrimmed because a has no child elements.
                if (text.getLength() != 0)
                {
                    // keep text before a child element only for mixed content
                    if (mixed)
                    {
                        e.addText(text.toString());
                    }
                    // toss away whitespace between child elements
                    text.clear();
                }
                // put back the '<'
                unread('<');
                // must be a child element
                e.setElements(true);
                // The '<' was pushed back because nextElement reads it itself; e is marked with
                // setElements(true) first, and hasElements is what the end-tag branch consults
                // when deciding whether to keep trailing text.
                XmlElement child = (deep ? parseElement() : nextElement());
                // Drops whatever parsing the child left in the shared buffer so it cannot leak
                // into e's text.
                text.clear();
                return child;
            }
            if (c == '&')
            {
                // The '&' is pushed back because readXChar reads it itself; the decoded character
                // joins the pending text.
                unread(c);
                text.add(readXChar());
                continue;
            }
            text.add(c);
        }
    }

    /**
     * Calls nextChild until it returns an element or null, discarding comments on the way;
     * character data before them has already been added to e by nextChild.
     */
    public XmlElement nextChildElement(final XmlElement e, final boolean deep)
    {
        for(;;)
        {
            XmlNode n = nextChild(e, deep);
            if (n == null)
            {
                return null;
            }
            if (n instanceof XmlElement)
            {
                return (XmlElement)n;
            }
        }
    }

    /**
     * Reads only a start tag: it skips leading whitespace, requires '<', reads the element name
     * with no whitespace allowed right after '<', then reads attributes until readQName finds no
     * further name. "/>" marks the element empty, so nextChild and readChildren return at once for
     * it. Example: <a x="1"/> yields element a with attribute x set to 1, marked empty.
     */
    public XmlElement nextElement()
    {
        // skip to element
        char c;
        do
        {
            c = read();
        }
        while (c <= ' ');
        if (c != '<')
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected xml element", atLocation()));
        }
        // create the element
        XmlElement e = XmlElement.withQName((XmlName)com.sap.xscript.core.NullableObject.getValue(readQName("element", true, false)));
        // add all attributes
        for (;;)
        {
            // Leading whitespace is skipped; null means the next character ends the attribute
            // list, such as '/' or '>'.
            XmlName qname = readQName("attribute", false, true);
            if (qname == null)
            {
                break;
            }
            qname = (XmlName)com.sap.xscript.core.NullableObject.getValue(qname);
            // value must be next
            expectNext('=', true);
            e.addAttributeWithQName(qname, readValue());
        }
        // look for "/"
        if (readMatch('/', true))
        {
            // No whitespace is accepted between '/' and '>'.
            expectNext('>', false);
            e.setEmpty(true);
        }
        else
        {
            // look for ">"
            expectNext('>', true);
        }
        // toss away any whitespace
        buffer.clear();
        // The clear above is needed because readValue and readQName leave the last attribute value
        // or name in the shared buffer.
        return e;
    }

    /**
     * A new XmlElement serves as parent while reading up to the root start tag, so a declaration,
     * processing instructions, comments and text before the root are consumed there and dropped.
     * The root's subtree is then read in full; reading stops at the root's end tag, and anything
     * after it stays unread in the stream.
     */
    public static XmlDocument parseDocument(final com.sap.xscript.data.CharStream s, final boolean mixed)
    {
        XmlParser p = createParser(s, mixed);
        XmlElement re = p.nextChildElement(new XmlElement(), false);
        if (re == null)
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected root element", p.atLocation()));
        }
        // hasRoot is set only after the root start tag, so nextChild rejects any declaration met
        // inside the root's content.
        p.setRootElement(re);
        p.hasRoot = true;
        p.readChildren(re);
        return createDocument(re, p.getDeclaration());
    }

    public XmlElement parseElement()
    {
        XmlElement e = nextElement();
        readChildren(e);
        return e;
    }

    /**
     * Every character passes through here: end of stream is an error rather than a returned
     * sentinel, and each newline consumed increments line, which unread reverses.
     */
    private char read()
    {
        int r = stream.readChar();
        if (r == -1)
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("unexpected end of xml", atLocation()));
        }
        else if (r == '\n')
        {
            line++;
        }
        // The mask keeps the low 16 bits of the int from readChar.
        return (char)(r & 0xffff);
    }

    /**
     * Appends CDATA content to the shared buffer up to "]]>" without clearing it first and without
     * decoding entities. A ']' not followed by "]>" is kept: "a]]]>" leaves "a]", because the
     * surplus ']' is pushed back and the scan resumes from it.
     */
    private void readCData()
    {
        CharBuffer text = buffer;
        // read to ']]>'
        for (;;)
        {
            char c = read();
            if (c == ']')
            {
                if (readMatch(']', false))
                {
                    if (readMatch('>', false))
                    {
                        break;
                    }
                    unread(']');
                }
            }
            text.add(c);
        }
    }

    /**
     * Pulls nodes from nextChild with deep parsing until e's end tag and adds each comment or
     * element as a child of e; character data is attached by nextChild itself. A self-closing
     * element has nothing to read.
     */
    public void readChildren(final XmlElement e)
    {
        if (e.isEmpty())
        {
            return;
        }
        for (;;)
        {
            XmlNode n = nextChild(e, true);
            if (n == null)
            {
                return;
            }
            e.addChild((XmlNode)com.sap.xscript.core.NullableObject.getValue(n));
        }
    }

    /**
     * Returns the comment body between "<!--" and "-->"; a '-' not followed by "->" is kept, so
     * "a-b" stays "a-b".
     */
    private java.lang.String readComment()
    {
        CharBuffer text = buffer;
        // toss away any leading characters until start of comment
        text.clear();
        // read to "-->"
        for (;;)
        {
            char c = read();
            if (c == '-')
            {
                if (readMatch('-', false))
                {
                    if (readMatch('>', false))
                    {
                        return text.toString();
                    }
                    unread('-');
                }
            }
            text.add(c);
        }
    }

    /**
     * Consumes the next character only if it equals ch, otherwise pushes it back; whitespace
     * skipped on the way when skipWhite is set stays consumed either way.
     */
    private  boolean readMatch(final char ch, final boolean skipWhite)
    {
        char c;
        do
        {
            c = read();
        }
        while (c <= ' ' && skipWhite);
        if (c == ch)
        {
            return true;
        }
        unread(c);
        return false;
    }

    /**
     * Reads a name up to whitespace, '=', '/' or '>' and pushes that delimiter back. Digits, every
     * character from 'A' up and other punctuation below 'A' count as name characters, and the last
     * ':' splits prefix from local name. Example: "xml:lang" gives prefix "xml", local name "lang"
     * and full name "xml:lang", while "a:b:c" gives prefix "a:b" and local name "c". Leading
     * whitespace is skipped only with alwaysSkipWhite; otherwise it ends the name at once, leaving
     * it empty.
     */
    private XmlName readQName(final java.lang.String object, final boolean required, final boolean alwaysSkipWhite)
    {
        CharBuffer text = buffer;
        // toss the current text
        text.clear();
        // read xml element/attribute name
        int prefix = -1;
        for (;;)
        {
            char c = read();
            if (c < 'A')
            {
                if (c >= '0' && c <= '9')
                {
                    text.add(c);
                    continue;
                }
                else if (c <= ' ' && alwaysSkipWhite)
                {
                    // skip leading whitespace
                    if (text.getLength() == 0)
                    {
                        continue;
                    }
                }
                else if (c <= ' ' || c == '=' || c == '/' || c == '>')
                {
                    // whitespace or following punctuation means we found the end of the qname
                }
                else
                {
                    if (c == ':')
                    {
                        prefix = text.getLength();
                    }
                    text.add(c);
                    continue;
                }
            }
            else
            {
                text.add(c);
                continue;
            }
            // found end of qname
            unread(c);
            break;
        }
        // get tag/attribute name
        if (text.getLength() == 0)
        {
            // An empty name is an error only when required; the attribute loop uses the null
            // result to stop.
            if (required)
            {
                throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join4("expected ", object, " name", atLocation()));
            }
            return null;
        }
        else if (prefix == -1)
        {
            return createName(text.toString());
        }
        else
        {
            // getRange(prefix+1, length) is the part after the last colon and getRange(0, prefix)
            // the part before it.
            return createQualifiedName(text.getRange(prefix+1, text.getLength()), text.getRange(0, prefix), text.toString());
        }
    }

    /**
     * Skips whitespace up to an opening ' or " and reads to the same quote, so the other quote
     * kind may appear inside the value; entities are decoded on the way. Any other non-whitespace
     * character before the quote is an error.
     */
    private java.lang.String readValue()
    {
        // skip until quote delimiter
        char delim;
        for (;;)
        {
            char c = read();
            if (c == '"' || c == '\'')
            {
                delim = c;
                break;
            }
            else if (c > ' ')
            {
                throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2(CharBuffer.join2("expected single quote or double quote to begin attribute value, found ", CharFunction.toString(c)), atLocation()));
            }
        }
        CharBuffer sb = buffer;
        // bring in all characters to matching end quote
        sb.clear();
        for (;;)
        {
            char c = read();
            if (c == delim)
            {
                break;
            }
            if (c == '&')
            {
                unread(c);
                sb.add(readXChar());
                continue;
            }
            sb.add(c);
        }
        return sb.toString();
    }

    /**
     * Reads the '&' itself (callers push it back first) and decodes one of the five named entities
     * or a numeric reference. The letter after '&' picks the branch, and after 'a' a following 'm'
     * tells amp from apos. Names are matched character by character, so "&amx;" fails at 'x'. A
     * first character other than '&' is returned unchanged.
     */
    private char readXChar()
    {
        char c = read();
        if (c == '&')
        {
            c = read();
            if (c == 'a')
            {
                if (readMatch('m', false))
                {
                    // amp;
                    expectNext('p', false);
                    expectNext(';', false);
                    c = '&';
                }
                else
                {
                    // apos;
                    expectNext('p', false);
                    expectNext('o', false);
                    expectNext('s', false);
                    expectNext(';', false);
                    c = '\'';
                }
            }
            else if (c == 'l')
            {
                // lt;
                expectNext('t', false);
                expectNext(';', false);
                c = '<';
            }
            else if (c == 'g')
            {
                // gt;
                expectNext('t', false);
                expectNext(';', false);
                c = '>';
            }
            else if (c == 'q')
            {
                // quot;
                expectNext('u', false);
                expectNext('o', false);
                expectNext('t', false);
                expectNext(';', false);
                c = '"';
            }
            else if (c == '#')
            {
                // &#...
                c = readXHash();
            }
            else
            {
                throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("invalid xml character escape", atLocation()));
            }
        }
        return c;
    }

    /**
     * Parses the digits of a numeric reference, decimal or hex after a lowercase 'x', up to ';'.
     * The value is checked against 0x10FFFF after each digit, so the int cannot overflow. Example:
     * "&#65;" gives 6 and then 65, that is 'A', and "&#x41;" gives the same.
     */
    private char readXHash()
    {
        int n = 0;
        boolean hex = readMatch('x', false);
        for (;;)
        {
            int c = read();
            if (c >= '0' && c <= '9')
            {
                c = c - '0';
            }
            else if (c >= 'a' && c <= 'f' && hex)
            {
                c = c - 'a' + 10;
            }
            else if (c >= 'A' && c <= 'F' && hex)
            {
                c = c - 'A' + 10;
            }
            else if (c == ';')
            {
                break;
            }
            else
            {
                throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join3(CharBuffer.join2("unexpected character '", CharFunction.toString((char) c)), "' in xml character entity", atLocation()));
            }
            n = (hex ? 16 : 10) * n + c;
            if (n > 0x10FFFF)
            {
                throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("illegal value in xml character entity", atLocation()));
            }
        }
        // For &#x1F600;, n becomes 0xF600, hi is 0xD83D and lo is 0xDE00. The high surrogate goes
        // straight into the buffer. Callers must add the returned low surrogate to that same
        // buffer next.
        if (n >= 0x010000)
        {
            // subtract 0x010000, use upper 10 bits to make high surrogate, lower 10 bits to make low surrogate
            n -= 0x010000;
            int hi = 0xD800 + n / 0x0400;
            int lo = 0xDC00 + n % 0x0400;
            buffer.add((char)(hi&0xffff));
            return (char)(lo&0xffff);
        }
        return (char)(n&0xffff);
    }

    /**
     * Called after nextChild has consumed "<?"; returns the whole instruction with "<?" and "?>"
     * included, and keeps a '?' that is not followed by '>'.
     */
    private java.lang.String readXmlPI()
    {
        CharBuffer text = buffer;
        // toss the current text
        text.clear();
        text.append("<?");
        // read to "?>"
        for (;;)
        {
            char c = read();
            if (c == '?')
            {
                if (readMatch('>', false))
                {
                    text.append("?>");
                    return text.toString();
                }
            }
            text.add(c);
        }
    }

    public void setDeclaration(final java.lang.String value)
    {
        declaration_ = value;
    }

    public void setRootElement(final XmlElement value)
    {
        rootElement_ = value;
    }

    /**
     * Same as parseDocument up to the root start tag, but returns the parser instead of reading
     * on; callers then pull the root's content with nextChild or nextChildElement on
     * getRootElement(), one node at a time.
     */
    public static XmlParser startDocument(final com.sap.xscript.data.CharStream s, final boolean mixed)
    {
        XmlParser p = createParser(s, mixed);
        XmlElement re = p.nextChildElement(new XmlElement(), false);
        if (re == null)
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected root element", p.atLocation()));
        }
        p.setRootElement(re);
        p.hasRoot = true;
        return p;
    }

    /**
     * Streaming entry for a bare element: elementOnly makes any XML declaration an error, and
     * otherwise it behaves like startDocument.
     */
    public static XmlParser startElement(final com.sap.xscript.data.CharStream s, final boolean mixed)
    {
        XmlParser p = createElementParser(true, s, mixed);
        XmlElement re = p.nextChildElement(new XmlElement(), false);
        if (re == null)
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected root element", p.atLocation()));
        }
        p.setRootElement(re);
        p.hasRoot = true;
        return p;
    }

    /**
     * Parses a complete element tree with declarations rejected and returns the root element
     * rather than an XmlDocument.
     */
    public static XmlElement static_parseElement(final com.sap.xscript.data.CharStream s, final boolean mixed)
    {
        XmlParser p = createElementParser(true, s, mixed);
        XmlElement re = p.nextChildElement(new XmlElement(), false);
        if (re == null)
        {
            throw com.sap.xscript.xml.XmlException.withMessage(CharBuffer.join2("expected root element", p.atLocation()));
        }
        p.setRootElement(re);
        p.hasRoot = true;
        p.readChildren(re);
        return re;
    }

    /**
     * Pushes ch back onto the stream and takes a newline off the line count, keeping atLocation in
     * step with read.
     */
    private void unread(final char ch)
    {
        stream.undoRead(ch);
        if (ch == '\n')
        {
            line--;
        }
    }

    /**
     * Differs from createElementParser only in leaving elementOnly false, so an XML declaration is
     * accepted before the root.
     */
    private static XmlParser createParser(final com.sap.xscript.data.CharStream stream, final boolean mixed)
    {
        XmlParser result = new XmlParser();
        result.stream = stream;
        result.mixed = mixed;
        return result;
    }

    private static XmlDocument createDocument(final XmlElement rootElement, final java.lang.String declaration)
    {
        XmlDocument result = new XmlDocument();
        result.setRootElement(rootElement);
        result.setDeclaration(declaration);
        return result;
    }

    private static XmlName createName(final java.lang.String localName)
    {
        XmlName result = new XmlName();
        result.setLocalName(localName);
        return result;
    }

    private static XmlName createQualifiedName(final java.lang.String localName, final java.lang.String prefix, final java.lang.String fullName)
    {
        XmlName result = new XmlName();
        result.setLocalName(localName);
        result.setPrefix(prefix);
        result.setFullName(fullName);
        return result;
    }

    private static XmlParser createElementParser(final boolean elementOnly, final com.sap.xscript.data.CharStream stream, final boolean mixed)
    {
        XmlParser result = new XmlParser();
        result.elementOnly = elementOnly;
        result.stream = stream;
        result.mixed = mixed;
        return result;
    }

    private static final java.lang.String EXPECTED_ROOT = "expected root element";
    private java.lang.String declaration_;
    private XmlElement rootElement_;
    /**
     * Each factory replaces this empty default with the stream to parse.
     */
    private com.sap.xscript.data.CharStream stream = com.sap.xscript.data.CharStream.empty;
    /**
     * Single scratch buffer reused by every reader for text, names, attribute values, comments and
     * instructions.
     */
    private CharBuffer buffer = new CharBuffer();
    /**
     * When false, text between child elements is dropped and trailing text is kept only for
     * elements without child elements; text before a comment is kept either way.
     */
    private boolean mixed = true;
    private boolean elementOnly = false;
    /**
     * Starts at 1 and counts consumed newlines; it is read only by atLocation.
     */
    private int line = 1;
    /**
     * Set by the entry points once the root start tag has been read.
     */
    private boolean hasRoot = false;
}
