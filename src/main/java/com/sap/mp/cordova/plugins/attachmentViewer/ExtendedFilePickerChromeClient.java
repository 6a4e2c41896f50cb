/*
 * Holds a page's file chooser request until read access to storage is answered. onShowFileChooser
 * opens Cordova's chooser at once when the permission is held; otherwise it stores the web view,
 * callback and params and asks Cordova for the permission. The plugin must then pass the result to
 * onRequestPermissionResult, which opens the stored chooser or answers the page with null, and
 * clears the stored request. One request is held at a time: a second request before the answer
 * overwrites the first one's fields.
 */
package com.sap.mp.cordova.plugins.attachmentViewer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova's chrome client whose file chooser first asks for read access to storage. The chooser of
 * a page waits for the answer; a denial answers the page with no files.
 */
class ExtendedFilePickerChromeClient extends SystemWebChromeClient {
    /**
     * Tags this permission request, so that onRequestPermissionResult ignores results of other
     * requests the plugin made.
     */
    private static final int FILE_PICKER_PERMISSION_REQUEST = 8853;

    private final CordovaPlugin plugin;
    /**
     * The request waiting for the permission answer. All three fields are set together and cleared
     * together, and a null pendingCallback means nothing is waiting.
     */
    private WebView pendingWebView;
    private ValueCallback<Uri[]> pendingCallback;
    private FileChooserParams pendingParams;

    ExtendedFilePickerChromeClient(CordovaPlugin plugin, SystemWebViewEngine engine) {
        super(engine);
        this.plugin = plugin;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
        if (plugin.cordova.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return super.onShowFileChooser(webView, filePathsCallback, fileChooserParams);
        }
        pendingWebView = webView;
        pendingCallback = filePathsCallback;
        pendingParams = fileChooserParams;
        plugin.cordova.requestPermission(plugin, FILE_PICKER_PERMISSION_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
        // True tells the web view that the callback will be answered later, so the page keeps
        // waiting instead of being cancelled now.
        return true;
    }

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and any result that arrives after the stored request was
        // already answered.
        if (requestCode != FILE_PICKER_PERMISSION_REQUEST || pendingCallback == null) {
            return;
        }
        // An empty grant array, given when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            super.onShowFileChooser(pendingWebView, pendingCallback, pendingParams);
        } else {
            pendingCallback.onReceiveValue(null);
        }
        // Clearing the fields makes any later stray result a no-op.
        pendingWebView = null;
        pendingCallback = null;
        pendingParams = null;
    }
}
