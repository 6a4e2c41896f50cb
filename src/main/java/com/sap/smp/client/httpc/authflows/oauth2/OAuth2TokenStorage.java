package com.sap.smp.client.httpc.authflows.oauth2;

import java.util.concurrent.Future;

/**
 * Keeps OAuth 2.0 tokens by key.
 */
public interface OAuth2TokenStorage {

    /** Saves the tokens under key; {@code null} tokens delete the entry. */
    Future<Boolean> saveTokens(String key, OAuth2TokenWrapper tokens);

    /** The tokens under key, {@code null} when there are none. */
    Future<OAuth2TokenWrapper> tokensForKey(String key);

    /**
     * Clears every key; the future tells whether that succeeded.
     */
    Future<Boolean> removeAllTokens();
}
