/*
 * Gives application code direct access to the OAuth2 token storage, using the same URL-to-support
 * matching and key composition as the response filter, so lookups and deletions hit the entries
 * the filter writes. Each method returns a future, and URLs that no support claims resolve at once
 * without touching storage.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

import com.sap.smp.client.supportability.ClientLogger;

import java.util.List;
import java.util.concurrent.Future;

public final class OAuth2TokenManager {

    private final OAuth2TokenStorage tokenStorage;

    private final List<OAuth2ServerSupport> serverSupports;

    private final ClientLogger logger;

    public OAuth2TokenManager(OAuth2TokenStorage tokenStorage, List<OAuth2ServerSupport> serverSupports, ClientLogger logger) {
        this.tokenStorage = tokenStorage;
        this.serverSupports = serverSupports;
        this.logger = logger;
    }

    /**
     * Deletion is done by saving null under the URL's key; an unclaimed URL reports true, since
     * nothing can be stored for it.
     */
    public Future<Boolean> deleteTokensForUrl(Uri requestUrl) {
        final OAuth2ServerSupport serverSupport =
                OAuth2UserExitHelper.serverSupportForUrl(this.serverSupports, requestUrl, this.logger);
        if (serverSupport == null) { // No server support is interested in that URL
            return new CompletedFuture<Boolean>(true);
        }
        final String tokenStorageKey =
                OAuth2UserExitHelper.composeTokenStorageKeyForUrl(requestUrl, serverSupport);
        return this.tokenStorage.saveTokens(tokenStorageKey, null);
    }

    /**
     * Clears every entry in the storage, whichever support or URL it belongs to.
     */
    public Future<Boolean> removeAllTokens() {
        return this.tokenStorage.removeAllTokens();
    }

    public Future<OAuth2TokenWrapper> tokensForUrl(Uri requestUrl) {
        final OAuth2ServerSupport serverSupport =
                OAuth2UserExitHelper.serverSupportForUrl(this.serverSupports, requestUrl, this.logger);
        if (serverSupport == null) { // No server support is interested in that URL
            // A null wrapper here means the same as a URL with no stored tokens.
            return new CompletedFuture<OAuth2TokenWrapper>(null);
        }
        final String tokenStorageKey = OAuth2UserExitHelper.composeTokenStorageKeyForUrl(requestUrl, serverSupport);
        return this.tokenStorage.tokensForKey(tokenStorageKey);
    }

}
