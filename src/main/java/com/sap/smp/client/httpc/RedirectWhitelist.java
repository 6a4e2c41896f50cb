package com.sap.smp.client.httpc;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * The URLs redirects may lead to: a redirect target is valid when it starts with one of them.
 */
public class RedirectWhitelist {

    private final List<String> urls;

    public RedirectWhitelist(String... urls) {
        // Prefix match on the full external form, case-sensitive. With no entries, no URL is
        // valid.
        this.urls = Arrays.asList(urls);
    }

    public boolean isValid(URL url) {
        final String target = url.toExternalForm();
        for (String each : this.urls) {
            if (target.startsWith(each)) {
                return true;
            }
        }
        return false;
    }
}
