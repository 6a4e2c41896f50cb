package com.sap.smp.client.android.cdsprovider;

import android.net.Uri;
import android.util.Log;

import com.sap.smp.client.httpc.authflows.WebAuthActivity;

/**
 * The authorization page of the certificate service's OAuth 2.0 server, started by
 * {@link CDSProvider#initialize}: when the server redirects to the redirect URI with a code, the
 * certificate download starts with it. A failed download, or a page left without a code, is told to the provider's
 * listener as {@code initializationFailed}.
 */
public class CDSProviderActivity extends WebAuthActivity {

    @Override
    protected String startUrl() {
        // The CDSProvider constants serve both as intent extra keys and as the query parameter
        // names sent. Their values must therefore be the names the server expects.
        // appendQueryParameter encodes the values.
        return Uri.parse(getIntent().getStringExtra(CDSProvider.ANDROID_CDS_OAUTH2_AUTH_ENDPOINT)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter(CDSProvider.ANDROID_CDS_OAUTH2_CLIENT_ID, getIntent().getStringExtra(CDSProvider.ANDROID_CDS_OAUTH2_CLIENT_ID))
                .appendQueryParameter(CDSProvider.ANDROID_CDS_OAUTH2_REDIRECT_URI, getIntent().getStringExtra(CDSProvider.ANDROID_CDS_OAUTH2_REDIRECT_URI))
                .build().toString();
    }

    @Override
    protected boolean isFinishUrl(String url) {
        // The page is finished once it reaches the redirect URI taken from the intent.
        return isAuthorizationRedirect(url, getIntent().getStringExtra(CDSProvider.ANDROID_CDS_OAUTH2_REDIRECT_URI));
    }

    @Override
    protected void complete(String finishUrl) {
        // A null finishUrl is handled like a redirect without a code.
        final String code = finishUrl == null ? null : Uri.parse(finishUrl).getQueryParameter("code");
        if (code != null) {
            CDSProvider.downloadCertificate(code, new CDSProvider.OnErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    Log.e(CDSProvider.LOGGER_ID, "Certificate download failed", throwable);
                    // Every failure reported from this activity uses error code 0.
                    CDSProvider.certificateProviderListener.initializationFailed(0, "Certificate download failed: " + throwable);
                }

                @Override
                public void onError(String message) {
                    Log.e(CDSProvider.LOGGER_ID, message);
                    CDSProvider.certificateProviderListener.initializationFailed(0, message);
                }
            });
        } else {
            // The listener is told of the failure here too, so initialize never ends without an
            // outcome.
            CDSProvider.certificateProviderListener.initializationFailed(0, "The certificate service's login page was left without an authorization code.");
        }
    }
}
