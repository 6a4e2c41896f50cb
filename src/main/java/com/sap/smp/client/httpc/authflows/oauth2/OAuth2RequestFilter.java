/*
 * Before each request, adds a bearer Authorization header from the conversation's OAuth 2.0 state,
 * then continues the chain every time, so it never cancels a conversation.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;

/**
 * Sends the access token that {@link OAuth2ResponseFilter} chose for the conversation as a bearer token.
 */
public class OAuth2RequestFilter implements IRequestFilter {

    @Override
    public Object filter(ISendEvent event, IRequestFilterChain chain) {
        final OAuth2FlowState state = OAuth2FlowState.stateFromContext(event.getConversationContext());
        // Without state, tokens or an access token, the request goes out without the header; when
        // the token is there, put replaces any Authorization header already set.
        if (state != null && state.usedTokens != null && state.usedTokens.accessToken != null) {
            event.getRequestHeaders().put("Authorization", "Bearer " + state.usedTokens.accessToken);
        }
        return chain.filter();
    }

    @Override
    public Object getDescriptor() {
        return null;
    }
}
