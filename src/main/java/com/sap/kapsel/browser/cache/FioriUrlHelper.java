package com.sap.kapsel.browser.cache;

import android.net.Uri;

/**
 * Where the cachebuster files (sap-ui-cachebuster-info.json) of an app and of UI5 are found.
 */
public class FioriUrlHelper {

    private static final String CACHEBUSTER_FILE = "sap-ui-cachebuster-info.json";

    /**
     * The cachebuster file beside a resource, with the resource's query: "http://h/a/Component.js?x=1" gives
     * "http://h/a/sap-ui-cachebuster-info.json?x=1". Null for a url without a path.
     */
    public static String getCacheBusterUrl(String requestUrl) {
        Uri uri = Uri.parse(requestUrl);
        String path = uri.getPath();
        if (path == null || path.lastIndexOf('/') < 0) {
            return null;
        }
        // Everything up to and including the last '/' is kept. Scheme, authority and query stay,
        // and the fragment is dropped.
        return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/') + 1) + CACHEBUSTER_FILE).fragment(null)
                .build().toString();
    }

    /**
     * The UI5 cachebuster file of the application's server, under its resources: "http://h:1/app/index.html" gives
     * "http://h:1/resources/sap-ui-cachebuster-info.json". Null when there is no application url or no host.
     */
    public static String getCacheBusterUrlForUI5(String applicationUrl) {
        if (applicationUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(applicationUrl);
        // A relative url such as "/app/index.html" has neither and gets null.
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return null;
        }
        // The application's own path and query are dropped.
        return uri.getScheme() + "://" + uri.getAuthority() + "/resources/" + CACHEBUSTER_FILE;
    }
}
