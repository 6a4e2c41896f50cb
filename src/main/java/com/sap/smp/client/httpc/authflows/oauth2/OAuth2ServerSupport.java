package com.sap.smp.client.httpc.authflows.oauth2;

import android.net.Uri;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.util.concurrent.Future;

/**
 * Knows an OAuth 2.0 protected server: which URLs are its, how its challenge looks, the grant to answer it with and
 * under which URL tokens are stored.
 */
public interface OAuth2ServerSupport {

    /**
     * Answers through a future, as configForChallenge does; canRecognizeChallengeInResponse
     * answers directly.
     */
    Future<Boolean> isSupportedEndpoint(Uri url);

    boolean canRecognizeChallengeInResponse(IReceiveEvent response);

    Future<OAuth2Config> configForChallenge(IReceiveEvent response);

    /** The URL the tokens of a request are stored under (never {@code null}). */
    Uri transformRequestUrlToStorageUrl(Uri requestUrl);
}
