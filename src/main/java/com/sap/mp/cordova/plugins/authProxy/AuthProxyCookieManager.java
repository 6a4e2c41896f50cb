package com.sap.mp.cordova.plugins.authProxy;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cordova.ICordovaCookieManager;

/**
 * The process's cookie handler while AuthProxy runs: requests made from Java send and keep their cookies in the
 * web view's cookie store, so they share the web view's sessions.
 */
class AuthProxyCookieManager extends java.net.CookieManager {

    private final ICordovaCookieManager webViewCookieManager;

    AuthProxyCookieManager(ICordovaCookieManager webViewCookieManager) {
        this.webViewCookieManager = webViewCookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // Cookies are read from the web view's store, not from the superclass's store.
        String cookies = webViewCookieManager.getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            // No cookies gives an empty map, so no Cookie header is added.
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Header names are compared without regard to case. Each Set-Cookie value is stored
            // separately under the request URI.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    webViewCookieManager.setCookie(uri.toString(), cookie);
                }
            }
        }
    }
}
