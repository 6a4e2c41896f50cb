/*
 * Replaces the WebView's handling of TLS certificate errors: each error is cancelled, and, while
 * Online.pageHasFinished is still false, the web view is sent to the bundled certificate error
 * page. The certificate summary, a readable message, the failing URL and an error type are passed
 * to that page as URI-encoded query parameters. Helper methods build the HTML-escaped certificate
 * text and map SslError primary codes to messages.
 */
package com.sap.mp.cordova.plugins.online;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.sap.smp.client.supportability.ClientLogger;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SslErrorWebViewClient extends SystemWebViewClient {

    CordovaPlugin plugin;
    ClientLogger logger;

    /**
     * Error-type values passed to the error page; any other primary error is sent as "other".
     */
    private static final String NAME_DOES_NOT_MATCH = "Err_Type_ServerCertificateCommonNameDoesNotMatchURL";
    private static final String UNTRUSTED = "Err_Type_ServerCertificateNotTrust";

    public SslErrorWebViewClient(CordovaPlugin cordovaPlugin, SystemWebViewEngine parentEngine, ClientLogger logger) {
        super(parentEngine);
        this.plugin = cordovaPlugin;
        this.logger = logger;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // After any non-file page has finished, further certificate errors are only cancelled and
        // no error page is shown.
        if (!Online.pageHasFinished) {
            final String certInfo = Uri.encode(getCertInfoString(error.getCertificate()));
            final String errorMessage = Uri.encode(getErrorMessage(error.getPrimaryError()));
            final String failingUrl = Uri.encode(error.getUrl());

            String errorType = "other";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    errorType = UNTRUSTED;
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorType = NAME_DOES_NOT_MATCH;
                    break;
            }
            final String finalErrorType = errorType;

            // The load is posted to the view so it runs on its UI thread.
            plugin.webView.getView().post(() -> {
                plugin.webView.loadUrl(Online.SSL_ERROR_PAGE +
                        "?cert=" + certInfo + "&errorMessage=" + errorMessage + "&failingUrl=" + failingUrl
                        + "&errorType=" + finalErrorType);
            });
        }

        // Runs in every case, so the connection never proceeds with a rejected certificate.
        handler.cancel();
    }

    /**
     * Lines are joined with <br/> for display in the error page, and the whole string is
     * URI-encoded by the caller.
     */
    private String getCertInfoString(SslCertificate cert) {
        StringBuilder info = new StringBuilder();

        info.append("Issued to: ");
        info.append(getDnameInfoString(cert.getIssuedTo()));

        info.append("<br/>");

        info.append("Issued by: ");
        info.append(getDnameInfoString(cert.getIssuedBy()));

        info.append("<br/>");
        info.append("Not valid before: ");
        info.append(cert.getValidNotBeforeDate());
        info.append("<br/>");
        info.append("Not valid after: ");
        info.append(cert.getValidNotAfterDate());

        return info.toString();
    }

    /**
     * Each name part is HTML-escaped and wrapped in quotes, for example CN="a&amp;b".
     */
    private StringBuilder getDnameInfoString(SslCertificate.DName dname) {
        StringBuilder info = new StringBuilder();

        info.append("CN=");
        info.append("\"");
        info.append(TextUtils.htmlEncode(dname.getCName()));
        info.append("\", DN=");
        info.append("\"");
        info.append(TextUtils.htmlEncode(dname.getDName()));
        info.append("\", O=");
        info.append("\"");
        info.append(TextUtils.htmlEncode(dname.getOName()));
        info.append("\", U=");
        info.append("\"");
        info.append(TextUtils.htmlEncode(dname.getUName()));
        info.append("\"");

        return info;
    }

    /**
     * SSL_INVALID and any unknown code share the generic message.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case SslError.SSL_DATE_INVALID:
                return "The date of the certificate is invalid.";
            case SslError.SSL_EXPIRED:
                return "The certificate has expired.";
            case SslError.SSL_IDMISMATCH:
                return "Hostname mismatch.";
            case SslError.SSL_NOTYETVALID:
                return "The certificate is not yet valid.";
            case SslError.SSL_UNTRUSTED:
                return "The certificate authority is not trusted.";
            case SslError.SSL_INVALID:
            default:
                return "Invalid for an unspecified reason.";
        }
    }
}
