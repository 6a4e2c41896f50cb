package com.sap.mp.cordova.plugins.core;

import org.apache.cordova.CordovaWebView;

/**
 * Helpers shared by the SMP Cordova plugins.
 */
public class Common {
    private static final String CROSSWALK_ENGINE = "org.crosswalk.engine.XWalkWebViewEngine";

    /**
     * True when the web view runs on the Crosswalk engine instead of the system WebView.
     */
    public static boolean crosswalkInUse(CordovaWebView webView) {
        // Compares class names, so the Crosswalk classes need not be on the classpath.
        return webView.getEngine().getClass().getName().equals(CROSSWALK_ENGINE);
    }
}
