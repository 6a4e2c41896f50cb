/*
 * Intercepts HTTP responses to run OAuth2 authorization for endpoints that one of the configured
 * server supports claims. With no flow in progress, a 4xx response goes to the matching support.
 * If that support sees a challenge, the filter either reuses stored tokens or runs an
 * authorization code flow. It records the outcome as an OAuth2FlowState in the conversation
 * context and returns RESTART_SIGNAL. When a flow state already exists, a further challenge
 * escalates from stored tokens to the refresh token flow and then to a fresh authorization, while
 * a non-challenge response ends the flow and persists newly acquired tokens. Token acquisition
 * blocks the calling thread on futures, and every response not handled here goes to the downstream
 * filters via chain.filter().
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import android.content.Context;
import android.net.Uri;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OAuth2ResponseFilter implements IResponseFilter {

    /**
     * Searched only when no flow is in progress; once a support wins, it travels in the flow state
     * and the list is not consulted again for that conversation.
     */
    private final List<OAuth2ServerSupport> serverSupports;
    /**
     * Shared with the helpers; entries are addressed by keys from
     * OAuth2UserExitHelper.composeTokenStorageKeyForUrl, so reads and writes here match those made
     * through OAuth2TokenManager.
     */
    private OAuth2TokenStorage tokenStorage;
    private final Context appContext;
    private final ClientLogger logger;

    public OAuth2ResponseFilter(final List<OAuth2ServerSupport> serverSupports, Context appContext, OAuth2TokenStorage tokenStorage) {
        this.tokenStorage = tokenStorage;
        this.serverSupports = serverSupports;
        this.appContext = appContext;
        this.logger = Supportability.getInstance().getClientLogger(this.appContext, "com.sap.smp.authflows");

    }

    @Override
    public Object filter(IReceiveEvent ev, IResponseFilterChain chain) throws IOException {
        // The response URL, not a request URL, decides both the matching support and the token
        // storage key throughout this method.
        Uri uri = Uri.parse(ev.getResponseURL().toString());
        // The conversation context carries state across restarts of the same conversation; null
        // means no earlier response in it was handled as an OAuth2 challenge.
        final OAuth2FlowState flowState = OAuth2FlowState.stateFromContext(ev.getConversationContext());
        if (flowState == null) { // No on-going OAuth2 flow
            // Only continue OAuth2 handling if the response could be an OAuth2 challenge at all, that is, the status code is in the 4xx family.
            if (isInterestingResponse(ev)) {
                // Null both when no support claims the URL and when querying a support failed;
                // either way the response passes downstream untouched.
                final OAuth2ServerSupport optionalServerSupport =
                        OAuth2UserExitHelper.serverSupportForUrl(this.serverSupports, uri, this.logger);
                if (optionalServerSupport != null) {
                    // The level check avoids building the concatenated message when debug logging
                    // is off; the same guard is used before every debug log here.
                    if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                        this.logger.logDebug("The " + uri.toString() + " endpoint is supported. Server support object: " + optionalServerSupport);
                    }
                    // Check deeper if the response is something that this instance can handle.
                    if (optionalServerSupport.canRecognizeChallengeInResponse(ev)) {
                        if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                            this.logger.logDebug("A server support recognized an OAuth2 challenge. Server support: "
                                    + optionalServerSupport
                                    + " URL: "
                                    + ev.getResponseURL());
                        }
                        // Handle from here now that is highly likely an OAuth2 challenge
                        OAuth2TokenWrapper wrapper =
                                OAuth2UserExitHelper.readTokenForUrl(uri, optionalServerSupport, this.tokenStorage, this.logger);
                        // Example: a first 401 with stored tokens records them with areTokensNew
                        // false, so if the retried request is challenged again, the ongoing-flow
                        // branch tries refresh or authorization instead of failing at once.
                        if (wrapper != null) { // Reuse the stored access token and/or refresh token
                            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                                // Only whether each token is empty or present is logged, never the
                                // token text itself.
                                this.logger.logDebug("Token storage returned with an access token and a refresh token. Storage: "
                                        + this.tokenStorage
                                        + ". The access token is:"
                                        + ((wrapper.accessToken == null || wrapper.accessToken.length() <= 0) ? "invalid" : "valid")
                                        + ". The refresh token is: "
                                        + ((wrapper.refreshToken == null || wrapper.refreshToken.length() <= 0) ? "invalid" : "valid"));
                                this.logger.logDebug("Retrying the request with the stored access token. URL: " + ev.getResponseURL());
                            }
                            // just retry with the access token
                            final OAuth2FlowState origFlowState = new OAuth2FlowState(optionalServerSupport);
                            origFlowState.usedTokens = wrapper;
                            origFlowState.areTokensNew = false;
                            // The state must be in the context before the restart signal is
                            // returned, because the retried request's response is recognized as
                            // part of this flow only through this entry.
                            origFlowState.saveToContext(ev.getConversationContext());
                            return RESTART_SIGNAL;
                        } else {
                            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                                this.logger.logDebug("Token storage does not contain tokens for this request. "
                                        + "Relaunching OAuth2 Authorization Code flow for the URL from scratch. Storage: "
                                        + this.tokenStorage + " URL: " + ev.getResponseURL());
                            }
                            // On success, executeOAuth2Flow has stored the new tokens in the flow
                            // state with areTokensNew true, so a repeated challenge after the
                            // restart fails the flow instead of looping.
                            if (this.startAuthorizationFlow(optionalServerSupport, ev)) {
                                return RESTART_SIGNAL;
                            }
                            // Returned instead of chain.filter(), so the downstream filters never
                            // see this challenge response.
                            return OAuth2AuthCancellation.UNSUCCESSFUL_AUTH;
                        }
                    } else {
                        if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                            this.logger.logDebug("Suspicious response turns out not to be an OAuth2 challenge. Response: "
                                    + ev.getResponseStatusCode());
                        }

                        // Although a server-support recognized the endpoint, yet no server-support actually could handle the response.
                        // It is best then not to treat this as an OAuth2 challenge and to stop OAuth2 processing altogether.
                        return chain.filter(); // Continue processing with the downstream filters
                    }
                } else {
                    if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                        this.logger.logDebug("The endpoint is not supported. The endpoint: " + uri);
                    }
                    // This filter instance does not support the URL at issue. Continue processing with the downstream filters.
                    return chain.filter();
                }
            } else {
                if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                    this.logger.logDebug("HTTP response cannot be OAuth2-related. Response: " + ev.getResponseStatusCode());
                }
                // Continue processing with the downstream filters
                return chain.filter();
            }
        } else {
            // There is an on-going OAuth2 flow
            final OAuth2ServerSupport winningServerSupport = flowState.winningServerSupport;
            // Only the support chosen at the start judges later responses; anything it does not
            // recognize as a challenge, such as a 200 or a 500, is treated as success.
            if (winningServerSupport.canRecognizeChallengeInResponse(ev)) {
                // It is a new challenge
                if (flowState.areTokensNew) { // A new access token has been acquired but it has not brought any luck
                    if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                        this.logger.logDebug("Unsuccessful OAuth2 authorization using new access token. "
                                + "Makes no sense to keep on trying. OAuth2 flow fails. URL:" + ev.getResponseURL());
                    }
                    return OAuth2AuthCancellation.UNSUCCESSFUL_AUTH;
                } else { // A stored access token has not brought any luck
                    if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                        this.logger.logDebug("Unsuccessful OAuth2 authorization using stored access token. URL" + ev.getResponseURL());
                    }
                    // Refresh is tried whenever a refresh token object exists, even an empty one;
                    // a null refresh token goes straight to a new authorization.
                    if (flowState.usedTokens.refreshToken != null) {
                        if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                            this.logger.logDebug("Starting OAuth2 refresh token flow. URL: "
                                    + ev.getResponseURL()
                                    + " Support object: "
                                    + winningServerSupport);
                        }
                        // Try using the refresh token
                        if (!this.startRefreshTokenFlow(winningServerSupport, ev)) {
                            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                                this.logger.logDebug("Refresh token flow failed. Starting authorization flow. URL: "
                                        + ev.getResponseURL() + " Support object: " + winningServerSupport);
                            }
                            // Try using a new access token because the refresh token failed to produce a new one
                            if (!this.startAuthorizationFlow(winningServerSupport, ev)) {
                                // If it failed as well, the flow fails
                                return OAuth2AuthCancellation.UNSUCCESSFUL_AUTH;
                            }
                        } else {
                            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                                this.logger.logDebug("Refresh token flow succeed. Restarting the conversation "
                                        + ev.getResponseURL() + " Support object: " + winningServerSupport);
                            }
                        }
                        // Reached when either the refresh flow or the fallback authorization
                        // produced tokens; both leave areTokensNew true in the flow state.
                        return RESTART_SIGNAL;
                    } else {
                        // Without a refresh token, the only recovery from a rejected stored token
                        // is a full authorization flow.
                        if (this.startAuthorizationFlow(winningServerSupport, ev)) {
                            return RESTART_SIGNAL;
                        } else {
                            return OAuth2AuthCancellation.UNSUCCESSFUL_AUTH;
                        }
                    }
                }
            } else { // It is a successful response
                if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                    this.logger.logDebug("Successful OAuth2 authorizationURL:" + ev.getResponseURL() + "Token was:"
                            + (flowState.areTokensNew ? "new" : "stored"));
                }
                // If the response is successful then the token is either
                // already stored (and has not caused an authentication failure
                // at the server) or came freshly from authorization server.
                if (flowState.areTokensNew) {
                    // Only freshly acquired tokens are written here; tokens that came from storage
                    // are not written back.
                    String key = OAuth2UserExitHelper.composeTokenStorageKeyForUrl(uri, winningServerSupport);
                    try {
                        // The storage future is awaited so its result can be logged; a false
                        // result or a failed wait never changes what this filter returns.
                        boolean storageSuccessful = this.tokenStorage.saveTokens(key, flowState.usedTokens).get();
                        if (storageSuccessful && ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                            this.logger.logDebug("Storing newly acquired OAuth2 tokens in storage for the request was successful");
                        }
                    } catch (InterruptedException | ExecutionException ex) {
                        if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                            this.logger.logDebug(ex.getMessage());
                        }
                    }
                }
                return chain.filter(); // Continue processing with the downstream filters
            }
        }
    }

    /**
     * Only an OAuth2AuthCodeGrantConfig yields an executor; any other config type, and the null
     * config of a failed acquireConfig, yields null, which startAuthorizationFlow treats as
     * failure.
     */
    private BaseOAuth2FlowExecutor createOAuth2FlowForConfig(OAuth2Config config) {
        BaseOAuth2FlowExecutor flowExecutor = null;
        if (config instanceof OAuth2AuthCodeGrantConfig) {
            flowExecutor = new OAuth2AuthorizationCodeFlowExecutor(this.appContext, config);
        }
        return flowExecutor;
    }

    /**
     * Returns true only when the executor's future yields a non-null wrapper; interruption or an
     * execution failure leaves the wrapper null and returns false without touching the flow state
     * or storage.
     */
    private boolean executeOAuth2Flow(BaseOAuth2FlowExecutor flowExecutor, OAuth2ServerSupport serverSupport, IReceiveEvent ev) {
        OAuth2TokenWrapper wrapper = null;
        try {
            final Future<OAuth2TokenWrapper> tokenFuture = flowExecutor.executeFlow();
            // Blocks the calling thread for as long as the token flow takes.
            wrapper = tokenFuture.get(); // This call will block the calling thread
        } catch (InterruptedException ex) {
            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                this.logger.logDebug(ex.getMessage());
            }
        } catch (ExecutionException ex) {
            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                this.logger.logDebug(ex.getMessage());
            }
        }
        if (wrapper != null) {
            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                this.logger.logDebug("Tokens have been successfully acquired. The access token is: "
                        + ((wrapper.accessToken == null || wrapper.accessToken.length() <= 0) ? "invalid" : "valid")
                        + ". The refresh token is: "
                        + ((wrapper.refreshToken == null || wrapper.refreshToken.length() <= 0)
                                ? "invalid Executer: " + flowExecutor.getClass()
                                : "valid"));
            }
            // Link the acquired tokens to the conversation context
            OAuth2FlowState flowState = OAuth2FlowState.stateFromContext(ev.getConversationContext());
            // On a first challenge no state exists yet, so one is created for this support and
            // saved; in the refresh or second-authorization path the existing state is reused and
            // its tokens are overwritten.
            if (flowState == null) {
                flowState = new OAuth2FlowState(serverSupport);
                flowState.saveToContext(ev.getConversationContext());
            }
            flowState.usedTokens = wrapper;
            flowState.areTokensNew = true;
            final String tokenStorageKey =
                    OAuth2UserExitHelper.composeTokenStorageKeyForUrl(Uri.parse(ev.getResponseURL().toString()), serverSupport);
            // The returned future is not awaited, so this write does not block; after a successful
            // retried request the success branch writes the same tokens again under that
            // response's key.
            this.tokenStorage.saveTokens(tokenStorageKey, wrapper);
        } else {
            if (ClientLogLevel.DEBUG.isEnabled(this.logger.getLogLevel())) {
                this.logger.logDebug("Tokens could not have been acquired. Executer: " + flowExecutor.getClass());
            }
            return false;
        }
        return true;
    }

    private boolean startAuthorizationFlow(OAuth2ServerSupport winningServerSupport, IReceiveEvent ev) {
        final OAuth2Config config = OAuth2UserExitHelper.acquireConfig(winningServerSupport, ev, this.logger);
        BaseOAuth2FlowExecutor flowExecutor = createOAuth2FlowForConfig(config);
        // Short-circuits on a null executor, so no flow runs when the config could not be acquired
        // or is of an unhandled type.
        return flowExecutor != null && executeOAuth2Flow(flowExecutor, winningServerSupport, ev);
    }

    private boolean startRefreshTokenFlow(OAuth2ServerSupport winningServerSupport, IReceiveEvent ev) {
        final OAuth2FlowState flowState = OAuth2FlowState.stateFromContext(ev.getConversationContext());
        // Requires a flow state with used tokens in the context; it is only called from the
        // ongoing-flow branch after the refresh token was checked to be non-null.
        String refreshToken = flowState.usedTokens.refreshToken;
        final OAuth2Config config = OAuth2UserExitHelper.acquireConfig(winningServerSupport, ev, this.logger);
        // Unlike the authorization path, a refresh executor is built for any config, including
        // null, and the executor is left to handle it.
        BaseOAuth2FlowExecutor flowExecutor = new OAuth2RefreshTokenFlowExecutor(refreshToken, config, this.appContext);
        if (!executeOAuth2Flow(flowExecutor, winningServerSupport, ev)) {
            return false;
        }
        return true;
    }

    /**
     * Example: 400 and 401 pass, while 399 and 500 do not, since the range is 400 inclusive to 500
     * exclusive.
     */
    private boolean isInterestingResponse(IReceiveEvent ev) {
        // Only 4xx status codes are interesting
        return (ev.getResponseStatusCode() < 500 && ev.getResponseStatusCode() >= 400);
    }

    @Override
    public Object getDescriptor() {
        // No descriptor object is exposed for this filter.
        return null;
    }

}
