package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view showing the page of an authentication flow until it reaches its finish URL; the flow is then told the
 * finish URL, or {@code null} when the user leaves before.
 */
public abstract class WebAuthActivity extends Activity {

    /** Answers client certificate requests of the pages ({@code null}: the web view's default). */
    protected WebCertificateRequestHandler certificateRequestHandler;

    /**
     * Set before complete is called, so the flow is told exactly once, by the finish URL or by
     * onDestroy.
     */
    private boolean completed;

    /** The page to show. */
    protected abstract String startUrl();

    /**
     * Checked for every navigated and finished URL until the activity has completed.
     */
    protected abstract boolean isFinishUrl(String url);

    /** Tells the flow the outcome: the finish URL, or {@code null}. */
    protected abstract void complete(String finishUrl);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the web view from loading the finish URL itself.
                return reached(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The start URL, loaded by loadUrl, does not pass shouldOverrideUrlLoading, so
                // finished pages are checked too.
                reached(url);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                if (certificateRequestHandler != null) {
                    certificateRequestHandler.onClientCertificateRequested(WebAuthActivity.this, request);
                } else {
                    // Without a handler the WebViewClient default applies, which cancels the
                    // certificate request.
                    super.onReceivedClientCertRequest(view, request);
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(startUrl());
    }

    /** Whether url is the redirect URI of an OAuth 2.0 authorization, carrying its code or error. */
    protected static boolean isAuthorizationRedirect(String url, String redirectUri) {
        final Uri uri = Uri.parse(url);
        return url.startsWith(redirectUri) && (uri.getQueryParameter("code") != null || uri.getQueryParameter("error") != null);
    }

    private boolean reached(String url) {
        if (this.completed || !isFinishUrl(url)) {
            return false;
        }
        this.completed = true;
        complete(url);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Leaving before the finish URL reports null, so the flow still gets its single answer.
        if (!this.completed) {
            this.completed = true;
            complete(null);
        }
        super.onDestroy();
    }
}
