package com.sap.smp.client.httpc;

import android.util.Log;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides Cookie support using the
 * Android WebKit CookieManager.
 *
 */
public class SAPCookieManager extends CookieManager {

    /**
     * Whether cookies received in responses are stored on the current thread.
     */
    private final ThreadLocal<Boolean> acceptingCookies = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.TRUE;
        }
    };

    /**
     * Stored and exposed here, but not consulted by any method in this class.
     */
    private boolean forceOverride = true;

    private CookiePolicy policy = CookiePolicy.ACCEPT_ALL;
    
    private final CookieStoreProxy store;

    /**
     * Session cookies left in the WebKit store from earlier are cleared once, when the singleton
     * is created.
     */
    private SAPCookieManager() {
        super();
        this.store = new CookieStoreProxy();
        // remove session cookies from the WebKit store
        android.webkit.CookieManager
                .getInstance()
                .removeSessionCookie();
    }

    /**
     * Retrieves the singleton instance of the SAPCookieManager using
     * a CookieStoreProxy to interface with the Cookie capabilities of
     * the Android WebKit CookieManager.
     *
     * @return the singleton instance of the SAPCookieManager
     */
    public static SAPCookieManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Checks whether the current state of this SAPCookieManager
     * does force the {@code forceOverride} of cookies when present
     * in the request.
     *
     * @return the current state of the SAPCookieManager
     * regarding the {@code forceOverride} of cookies
     */
    public boolean isForceOverride() {
        return forceOverride;
    }

    /**
     * Sets the flag to force override of cookies in the request.
     *
     * @param forceOverride the flag to force the override of cookies
     */
    public void setForceOverride(boolean forceOverride) {
        this.forceOverride = forceOverride;
    }

    void setAcceptingCookies(boolean accept) {
        acceptingCookies.set(accept);
    }
    
    /**
     * Null is ignored, so the current policy stays in force.
     */
    public void setPolicy(CookiePolicy newPolicy) {
        if (newPolicy != null) {
            this.policy = newPolicy;
        }
    }

    @Override
    public CookieStore getCookieStore() {
        return store;
    }
    
    /**
     * Reads from the WebKit store and ignores requestHeaders. Expired cookies are purged first,
     * and the "Cookie" key is always present, with an empty list when no cookie matches.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // The list holds at most the single Cookie header value, so initialize it to a size of 1.
        Map<String, List<String>> headers = new HashMap<String,List<String>>();
        List<String> cookies = new ArrayList<String>(1);
        headers.put("Cookie", cookies);
        android.webkit.CookieManager webManager = android.webkit.CookieManager.getInstance();
        webManager.removeExpiredCookie();
        String cookieJar = webManager.getCookie(uri.toString());
        if (cookieJar != null) {
            cookies.add(cookieJar.trim());
        }
        
        return Collections.unmodifiableMap(headers);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        // The flag is per thread, so turning acceptance off on one thread does not affect other
        // threads' responses.
        if (! acceptingCookies.get()) {
            return;
        }

        // Header names are case-insensitive (HTTP/2 servers send them in lower case).
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                putIntoWebkitStore(uri, header.getValue());
            }
        }
    }

    private void putIntoWebkitStore(URI uri, List<String> cookieStrings) {
        if (cookieStrings == null) {
            return;
        }
        for (String cookieString : cookieStrings) {
            List<HttpCookie> cookies;
            try {
                // One header line may yield several cookies, but the whole original line is what
                // ends up stored.
                cookies = HttpCookie.parse(cookieString);
            } catch (IllegalArgumentException e) {
                // Skip cookies that cannot be parsed
                Log.e("com.sap.smp.http", "Cannot place malformed cookie into webkit store: " + cookieString);
                continue;
            }
            for (HttpCookie cookie : cookies) {
                acceptAndStore(uri, cookie, cookieString);
            }
        }
    }

    private void acceptAndStore(URI uri, HttpCookie cookie, String cookieString) {
        if (policy.shouldAccept(uri, cookie)) {
            // When a response line is present it is stored verbatim rather than rebuilt, so
            // attributes such as Expires or HttpOnly survive.
            if (cookieString != null) { // Store the cookie string as received.
                android.webkit.CookieManager.getInstance().setCookie(uri.toString(),
                        cookieString);
            } else {
                android.webkit.CookieManager.getInstance().setCookie(uri.toString(),
                        cookieToString(cookie));
            }
        }
    }

    private static String cookieToString(HttpCookie cookie) {
        final StringBuilder cookieStrBuilder = new StringBuilder();
        cookieStrBuilder.append(cookie.getName()).append('=').append(cookie.getValue());
        final String domain = cookie.getDomain();
        if (domain != null) {
            cookieStrBuilder.append("; Domain=").append(domain);
        }
        final String path = cookie.getPath();
        if (path != null) {
            cookieStrBuilder.append("; Path=").append(path);
        }
        final long maxAge = cookie.getMaxAge();
        // -1 means no Max-Age, so it is left out and the cookie stays a session cookie.
        if (maxAge > -1) {
            cookieStrBuilder.append("; Max-Age=").append(maxAge);
        }
        if (cookie.getSecure()) {
            cookieStrBuilder.append("; Secure");
        }
        return cookieStrBuilder.toString();
    }

    /**
     * Implements the Initialization-on-demand holder design pattern
     * to guarantee the lazy but thread-safe instantiation of the
     * singleton instance.
     *
     */
    private static class SingletonHolder {
        /**
         * Built once on first getInstance() through class initialisation, which the JVM performs
         * only once across threads.
         */
        private static SAPCookieManager instance;

        static {
            instance = new SAPCookieManager();
        }
    }

    /**
     * A CookieStore view backed by the WebKit store. Enumerating and removing single cookies are
     * not supported.
     */
    private class CookieStoreProxy implements CookieStore {

        @Override
        public void add(URI uri, HttpCookie cookie) {
            acceptAndStore(uri, cookie, null); // No original string; the cookie is converted to one.
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            List<HttpCookie> result = new ArrayList<HttpCookie>();
            try {
                // Passing null headers is valid here, because get ignores them.
                List<String> cookies = SAPCookieManager.this.get(uri, null).get("Cookie");
                for (String cookie : cookies) {
                    // The WebKit string looks like "a=1; b=2", so splitting on ';' yields one
                    // name=value pair per cookie.
                    String[] splitCookies = cookie.split(";");
                    for (String splitCookie : splitCookies) {
                        try {
                            final List<HttpCookie> httpCookies = HttpCookie.parse(splitCookie);
                            result.addAll(httpCookies);
                        } catch (IllegalArgumentException e) {
                            // Skip cookies that cannot be parsed
                            Log.e("com.sap.smp.http", "Ignoring malformed cookie string: " + splitCookie);
                        }
                    }
                }
            } catch (IOException e) {
                Log.w("com.sap.smp.http", "Could not get cookies from WebKit cookie store. Ignoring.", e);
            }
            return result;
        }

        @Override
        public List<HttpCookie> getCookies() {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<URI> getURIs() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll() {
            android.webkit.CookieManager webKitCookieManager = android.webkit.CookieManager.getInstance();
            // Report whether removing changed the presence of cookies
            boolean isSomeCookiePresent = webKitCookieManager.hasCookies();
            webKitCookieManager.removeAllCookie();
            return isSomeCookiePresent != webKitCookieManager.hasCookies();
        }
    }
}
