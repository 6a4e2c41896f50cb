/*
 * Maps HTTP status codes to reason phrases. A table is filled once in the static initialiser from
 * an array of code and phrase pairs, and forCode looks a status up in it.
 */
package com.sap.xscript.http;

/**
 * The reason phrase of an HTTP status code (RFC 7231).
 */
public abstract class HttpStatusText
{
    private static final java.util.HashMap<Integer, String> TEXTS = new java.util.HashMap<Integer, String>();

    static
    {
        // Entries alternate a code then its phrase, so the length must stay even; otherwise
        // pairs[i + 1] throws during class initialisation.
        final String[] pairs = {
            "200", "OK", "201", "Created", "202", "Accepted", "204", "No Content", "206", "Partial Content",
            "301", "Moved Permanently", "302", "Found", "303", "See Other", "304", "Not Modified", "307", "Temporary Redirect",
            "400", "Bad Request", "401", "Unauthorized", "403", "Forbidden", "404", "Not Found", "405", "Method Not Allowed",
            "406", "Not Acceptable", "408", "Request Timeout", "409", "Conflict", "410", "Gone", "412", "Precondition Failed",
            "413", "Payload Too Large", "415", "Unsupported Media Type", "428", "Precondition Required",
            "500", "Internal Server Error", "501", "Not Implemented", "502", "Bad Gateway", "503", "Service Unavailable",
            "504", "Gateway Timeout"
        };
        for (int i = 0; i < pairs.length; i += 2)
        {
            // The code text is parsed to an Integer key; for example, "404" is stored as 404
            // mapping to "Not Found".
            TEXTS.put(Integer.valueOf(pairs[i]), pairs[i + 1]);
        }
    }

    /**
     * "Unknown" for a code not listed.
     */
    public static String forCode(final int status)
    {
        // The status is boxed to match the keys; 418 is not in the table, so it yields "Unknown".
        final String text = TEXTS.get(Integer.valueOf(status));
        return text == null ? "Unknown" : text;
    }
}
