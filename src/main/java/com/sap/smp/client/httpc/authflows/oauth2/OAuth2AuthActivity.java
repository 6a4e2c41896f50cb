package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

import com.sap.smp.client.httpc.authflows.WebAuthActivity;
import com.sap.smp.client.httpc.authflows.webstrategies.DefaultOAuth2WebStrategy;

/**
 * The authorization page of {@link DefaultOAuth2WebStrategy}: shows the authorization request until the server
 * redirects to the redirect URI with a code (or an error).
 */
public class OAuth2AuthActivity extends WebAuthActivity {

    private String extra(String name) {
        return getIntent().getStringExtra(getPackageName() + name);
    }

    @Override
    protected String startUrl() {
        return extra(DefaultOAuth2WebStrategy.EXTRA_AUTHORIZATION_REQUEST_URL);
    }

    @Override
    protected boolean isFinishUrl(String url) {
        // Only redirects carrying code or error finish; other visits to the redirect URI are
        // ignored.
        return isAuthorizationRedirect(url, extra(DefaultOAuth2WebStrategy.EXTRA_REDIRECT_URI));
    }

    @Override
    protected void complete(String finishUrl) {
        // An error redirect has no code parameter, so the flow gets null, just as when the user
        // leaves.
        DefaultOAuth2WebStrategy.inst.completeOAuth2Authorization(finishUrl == null ? null : Uri.parse(finishUrl).getQueryParameter("code"));
    }
}
