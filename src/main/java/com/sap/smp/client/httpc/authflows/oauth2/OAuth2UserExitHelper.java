/*
 * Static helpers shared by the response filter and the token manager that wrap the asynchronous
 * server support callbacks and the token storage in blocking calls. Each helper that waits on a
 * future turns interruption or execution failure into a null result after a debug log, so callers
 * only need to handle null.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class OAuth2UserExitHelper {

    private OAuth2UserExitHelper() {
    }

    /**
     * Asks every support in list order and keeps the last one that answers true, so with
     * overlapping supports the later entry wins. If any query is interrupted or fails, the whole
     * lookup returns null even when an earlier support matched; an empty list also gives null.
     */
    static OAuth2ServerSupport serverSupportForUrl(List<OAuth2ServerSupport> serverSupports, Uri requestUrl, ClientLogger logger) {
        OAuth2ServerSupport optionalServerSupport = null;
        for (OAuth2ServerSupport serverSupport : serverSupports) {
            Boolean isSupportedEndpoint = Boolean.FALSE;
            try {
                isSupportedEndpoint = serverSupport.isSupportedEndpoint(requestUrl).get();
            } catch (InterruptedException ex) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug(ex.getMessage());
                }
                return null;
            } catch (ExecutionException ex) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug(ex.getMessage());
                }
                return null;
            }
            if (isSupportedEndpoint) {
                optionalServerSupport = serverSupport;
            }
        }
        return optionalServerSupport;
    }

    /**
     * Blocks on the storage read; null covers both a missing entry and a failed read, and the
     * filter answers either with a fresh authorization flow.
     */
    static OAuth2TokenWrapper readTokenForUrl(Uri requestURL, OAuth2ServerSupport serverSupport,
            OAuth2TokenStorage tokenStorage, ClientLogger logger) {
        String tokenStorageKey = composeTokenStorageKeyForUrl(requestURL, serverSupport);
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Attempting to read OAuth2 tokens from the storage."
                            + "Storage:" + tokenStorage + "URL:" + requestURL
                            + "support object:" + serverSupport);
        }
        OAuth2TokenWrapper wrapper = null;
        try {
            Future<OAuth2TokenWrapper> wrapperFuture = tokenStorage.tokensForKey(tokenStorageKey);
            wrapper = wrapperFuture.get(); // This call will block the calling thread
        } catch (InterruptedException ex) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug(ex.getMessage());
            }
            return null;
        } catch (ExecutionException ex) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug(ex.getMessage());
            }
            return null;
        }
        return wrapper;
    }

    static String composeTokenStorageKeyForUrl(Uri requestUrl, OAuth2ServerSupport serverSupport) {
        final Uri storageUrl = serverSupport.transformRequestUrlToStorageUrl(requestUrl);
        if (storageUrl == null) {
            // A null storage URL is rejected with IllegalStateException instead of yielding a key
            // that ends in "null".
            throw new IllegalStateException(String.format(
                            "The '%s' support object transformed the '%s' URL to null in its '%s' method. "
                            + "This is a direct violation of the user exit contracts. "
                            + "Make sure the OAuth2 server support implementation adheres to the documented requirements.",
                            serverSupport, requestUrl, "transformRequestURLToStorageURL"));
        }
        return serverSupport.getClass().getName() + "|" + storageUrl;
    }

    /**
     * Blocks until the support supplies its config; a failed wait returns null, which prevents an
     * authorization flow from starting.
     */
    static OAuth2Config acquireConfig(OAuth2ServerSupport winningServerSupport, IReceiveEvent event, ClientLogger logger) {
        final Future<OAuth2Config> config = winningServerSupport.configForChallenge(event);
        try {
            return config.get();
        } catch (InterruptedException e) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug(e.getMessage());
            }
        } catch (ExecutionException e) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug(e.getMessage());
            }
        }
        return null;
    }

}
