/*
 * Tests the Online plugin's busy indicator actions and the error pages loaded on SSL and load
 * errors. The indicator test takes the last child of the content view and follows its visibility.
 * The error test feeds an SSL error, an onReceivedError message and an onPageFinished message to
 * the web view. After each it idles the main looper so posted page loads run, then reads the last
 * URL loaded. Handler records whether cancel() was called.
 */
package com.sap.mp.cordova.plugins.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sap.mp.cordova.app.PluginCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    @Test
    public void showsAndHidesTheBusyIndicatorThroughTheBridge() throws Exception {
        PluginCalls calls = new PluginCalls();
        assertEquals("OK: OK", calls.call("Online", "showBusyIndicator", "[]"));
        ViewGroup content = calls.activity.findViewById(android.R.id.content);
        // The indicator is the newest child added to the content view.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertTrue(bar instanceof ProgressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("OK: OK", calls.call("Online", "hideBusyIndicator", "[]"));
        // Hiding keeps the bar in the layout as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("INVALID_ACTION: Invalid action", calls.call("Online", "refresh", "[]"));
    }

    @Test
    public void sslAndLoadErrorsShowTheErrorPagesUntilARemotePageHasFinished() throws Exception {
        PluginCalls calls = new PluginCalls();
        // pageHasFinished is static and shared across tests, so it is reset to make the error
        // pages show.
        Online.pageHasFinished = false;
        WebView view = (WebView) calls.webView.getView();
        // Cast to the plugin's client so SSL errors can be fed to it directly.
        SslErrorWebViewClient client = (SslErrorWebViewClient) shadowOf(view).getWebViewClient();
        SslCertificate cert = new SslCertificate("CN=host", "CN=ca", new Date(0), new Date());
        Handler handler = new Handler();

        // An untrusted certificate cancels the request and loads the SSL error page, with
        // certificate text, failing URL and error type as URL-encoded query parameters.
        client.onReceivedSslError(view, handler, new SslError(SslError.SSL_UNTRUSTED, cert, "https://host/"));
        ShadowLooper.idleMainLooper();
        assertTrue(handler.cancelled);
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Online.SSL_ERROR_PAGE + "?cert=Issued%20to"));
        assertTrue(page, page.endsWith("&failingUrl=https%3A%2F%2Fhost%2F&errorType=Err_Type_ServerCertificateNotTrust"));

        // A load error with a bad certificate code shows the certificate page, any other the host page.
        calls.webView.getPluginManager().postMessage("onReceivedError",
                new JSONObject("{\"url\":\"https://host/a\",\"errorCode\":-2,\"description\":\"net::ERR_NAME\"}"));
        ShadowLooper.idleMainLooper();
        // Code -2 leads to the host page, which carries only the encoded failing URL.
        assertEquals(Online.HOST_ERROR_PAGE + "?failingUrl=https%3A%2F%2Fhost%2Fa", shadowOf(view).getLastLoadedUrl());

        // Once a remote page has finished, a later SSL error is only cancelled.
        calls.webView.getPluginManager().postMessage("onPageFinished", "http://127.0.0.1:8090/page.html");
        ShadowLooper.idleMainLooper();
        // Records the current URL so the check below proves the SSL error loaded nothing new.
        page = shadowOf(view).getLastLoadedUrl();
        handler = new Handler();
        client.onReceivedSslError(view, handler, new SslError(SslError.SSL_EXPIRED, cert, "https://host/"));
        ShadowLooper.idleMainLooper();
        assertTrue(handler.cancelled);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Overrides cancel() to record the call in cancelled for the assertions.
     */
    private static class Handler extends SslErrorHandler {
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
