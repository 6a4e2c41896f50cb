/*
 * Works out a JSON response's Unicode encoding from which of its first four bytes are zero. Any
 * content type other than application/json gives null, so another detector can answer.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Tells the Unicode encoding of a JSON response (application/json) from the zero bytes among its first four bytes
 * (RFC 4627, section 3).
 */
public class JsonContentResponseDetector implements ITextBasedResponseDetector {

    @Override
    public Charset performDetection(IReceiveEvent event) throws IOException {
        if (!"application/json".equalsIgnoreCase(event.getContentType())) {
            return null;
        }
        final InputStream in = event.getStream();
        final byte[] b = new byte[4];
        int n = 0;
        // Reads until four bytes have arrived or a read returns 0 or -1.
        for (int r; n < 4 && (r = in.read(b, n, 4 - n)) > 0; ) {
            n += r;
        }
        // Fewer than four bytes can't be told apart, so UTF-8 is the default.
        if (n < 4) {
            return Charset.forName("UTF-8");
        }
        // UTF-32 is tested before UTF-16 because both share zeros. For '{', UTF-32BE gives 00 00
        // 00 7B and UTF-16BE gives 00 7B; UTF-32LE gives 7B 00 00 00, which would also pass the
        // later b[1] test.
        if (b[0] == 0 && b[1] == 0) {
            return Charset.forName("UTF-32BE");
        } else if (b[0] == 0) {
            return Charset.forName("UTF-16BE");
        } else if (b[2] == 0 && b[3] == 0) {
            return Charset.forName("UTF-32LE");
        } else if (b[1] == 0) {
            return Charset.forName("UTF-16LE");
        }
        return Charset.forName("UTF-8");
    }
}
