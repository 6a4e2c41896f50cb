package com.sap.smp.client.httpc.exceptions;

import java.io.IOException;
import java.net.URL;

/**
 * A redirect pointed at a URL the manager's redirect whitelist doesn't allow.
 */
public class InvalidRedirectUrlException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * An IOException, so callers handling I/O failures also catch rejected redirects.
     */
    public InvalidRedirectUrlException(URL url) {
        super("Redirect URL is not in the whitelist: " + url);
    }
}
