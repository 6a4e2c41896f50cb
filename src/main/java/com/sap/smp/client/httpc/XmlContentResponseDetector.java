/*
 * Takes the charset of an XML response from the encoding attribute of an XML declaration found in
 * its first 256 bytes. A different content type or a missing declaration gives null. A declaration
 * with no encoding gives UTF-8, and a charset the platform doesn't support gives null.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the charset of an XML response of the given content type from its XML declaration (UTF-8 when the
 * declaration names none).
 */
public class XmlContentResponseDetector implements ITextBasedResponseDetector {

    /**
     * Whitespace may come before the declaration; group 1 holds its attribute text.
     */
    private static final Pattern DECLARATION = Pattern.compile("^\\s*<\\?xml([^>]*)\\?>");
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([\\w.:\\-]+)[\"']");

    private final String contentType;

    public XmlContentResponseDetector(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public Charset performDetection(IReceiveEvent event) throws IOException {
        if (!this.contentType.equalsIgnoreCase(event.getContentType())) {
            return null;
        }
        final InputStream in = event.getStream();
        final byte[] head = new byte[256];
        int n = 0;
        // Fills head until it has 256 bytes or the stream ends, so a longer declaration is never
        // matched.
        for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
            n += r;
        }
        // ISO-8859-1 maps each byte to one char, so an ASCII declaration reads the same whatever
        // encoding the body really uses.
        final Matcher matcher = DECLARATION.matcher(new String(head, 0, n, "ISO-8859-1"));
        if (!matcher.find()) {
            return null;
        }
        final Matcher encoding = ENCODING.matcher(matcher.group(1));
        // Example: <?xml version="1.0" encoding="ISO-8859-15"?> yields ISO-8859-15.
        final String name = encoding.find() ? encoding.group(1) : "UTF-8";
        return Charset.isSupported(name) ? Charset.forName(name) : null;
    }
}
