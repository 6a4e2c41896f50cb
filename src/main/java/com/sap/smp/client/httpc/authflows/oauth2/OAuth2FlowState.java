package com.sap.smp.client.httpc.authflows.oauth2;

import com.sap.smp.client.httpc.IContext;

import java.util.Map;

/**
 * The OAuth 2.0 progress of one conversation, kept in its context: the server support that took the first
 * challenge, the tokens sent and whether they are new (just granted) or stored.
 */
final class OAuth2FlowState {

    /**
     * Serves both as the state map's name and as the entry's key in it.
     */
    private static final String KEY = "OAuth2FlowState";

    final OAuth2ServerSupport winningServerSupport;
    /**
     * volatile so that writes are seen by other threads reading this state.
     */
    volatile OAuth2TokenWrapper usedTokens;
    volatile boolean areTokensNew;

    OAuth2FlowState(OAuth2ServerSupport winningServerSupport) {
        this.winningServerSupport = winningServerSupport;
    }

    static OAuth2FlowState stateFromContext(IContext context) {
        final Map<String, Object> map = context.getStateMap(KEY, false);
        // A null map means no state was saved for the conversation.
        return map == null ? null : (OAuth2FlowState) map.get(KEY);
    }

    void saveToContext(IContext context) {
        context.getStateMap(KEY, true).put(KEY, this);
    }
}
