/*
 * Keeps tokens per key in a concurrent map that lives as long as this object does; each operation
 * finishes before it returns and reports through an already completed future.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Token storage kept in memory for the life of the process.
 */
public class InMemoryOAuth2TokenStorage implements OAuth2TokenStorage {

    private final Map<String, OAuth2TokenWrapper> tokens = new ConcurrentHashMap<String, OAuth2TokenWrapper>();

    @Override
    public Future<Boolean> saveTokens(String key, OAuth2TokenWrapper wrapper) {
        // A null wrapper deletes the key, so a later tokensForKey for that key gives a future
        // holding null.
        if (wrapper == null) {
            this.tokens.remove(key);
        } else {
            this.tokens.put(key, wrapper);
        }
        // Saving always reports true; there is no failing path here.
        return new CompletedFuture<Boolean>(true);
    }

    @Override
    public Future<OAuth2TokenWrapper> tokensForKey(String key) {
        return new CompletedFuture<OAuth2TokenWrapper>(this.tokens.get(key));
    }

    @Override
    public Future<Boolean> removeAllTokens() {
        this.tokens.clear();
        return new CompletedFuture<Boolean>(true);
    }
}
