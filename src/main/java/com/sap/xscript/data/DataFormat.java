/*
 * Maps the integer format codes (JSON, ATOM, HTML, TEXT, XML) to their short names and their UTF-8
 * media types, and picks a format from an Accept header by substring search. Every unknown code
 * goes through bad, which throws.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.StringFunction;
import com.sap.xscript.core.UndefinedException;
import com.sap.xscript.core.UnexpectedException;

public abstract class DataFormat
{
    
    // static methods
    
    static UndefinedException bad(int format)
    {
        // The method throws here instead of returning, so callers can write `throw bad(format)`
        // and the compiler treats the switch as exhaustive.
        throw UndefinedException.withMessage(CharBuffer.join2(
            "Bad format: ", IntFunction.toString(format)));
    }
    
    public static String getName(int format)
    {
        switch (format)
        {
        case DataFormat.JSON: return "json";
        case DataFormat.ATOM: return "atom";
        case DataFormat.HTML: return "html";
        case DataFormat.TEXT: return "text";
        case DataFormat.XML:  return "xml";
        default:
            throw bad(format);
        }
    }
    
    public static String mediaType(int format)
    {
        switch (format)
        {
        case DataFormat.JSON: return "application/json;charset=utf-8";
        case DataFormat.ATOM: return "application/atom+xml;charset=utf-8";
        case DataFormat.HTML: return "text/html;charset=utf-8";
        case DataFormat.TEXT: return "text/plain;charset=utf-8";
        case DataFormat.XML:  return "application/xml;charset=utf-8";
        default:
            throw bad(format);
        }
    }
    
    static int parseAccept(String accept)
    {
        // With no default given, JSON is used.
        return parseAccept(accept, DataFormat.JSON);
    }
    
    static int parseAccept(String accept, int defaultFormat)
    {
        // A null header yields the default. So does a header that contains none of the keywords
        // below.
        if (accept == null) return defaultFormat;
        
        String acceptL = StringFunction.toLowerCase(accept);
        // Checks run in a fixed order on the lower-cased header, and the first match wins. For
        // example, "application/atom+xml" gives ATOM, not XML, and "text/html" gives HTML, not
        // TEXT. Reordering these checks changes the results.
        if (StringFunction.indexOf(acceptL, "json") != -1) return DataFormat.JSON;
        if (StringFunction.indexOf(acceptL, "atom") != -1) return DataFormat.ATOM;
        if (StringFunction.indexOf(acceptL, "html") != -1) return DataFormat.HTML;
        if (StringFunction.indexOf(acceptL, "xml")  != -1) return DataFormat.XML;
        if (StringFunction.indexOf(acceptL, "text") != -1) return DataFormat.TEXT;
        return defaultFormat;
    }
    
    public static final int JSON = 2;
    public static final int ATOM = 1;
    public static final int HTML = 3;
    public static final int TEXT = 4;
    public static final int XML  = 5;
    
    static UnexpectedException unexpected(int format)
    {
        // getName throws UndefinedException for an unknown code, so only a valid code ever reaches
        // this message.
        throw UnexpectedException.withMessage(CharBuffer.join2(
            "Unexpected format: ", getName(format)));
    }
}
