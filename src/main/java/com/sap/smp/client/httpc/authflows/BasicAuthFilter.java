/*
 * Handles HTTP basic authentication as one object that is both a request and a response filter,
 * sharing a per-conversation state map. On send it takes credentials stored in the conversation
 * context, or else those the provider gives up-front, and sets the Authorization header. On a 401
 * with a Basic challenge it asks the provider for credentials, stores the token and signals a
 * restart, so the resent request carries the header.
 */
package com.sap.smp.client.httpc.authflows;

import android.util.Base64;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Basic authentication: on a 401 basic challenge asks the provider for credentials and restarts the conversation
 * with them (kept in the conversation context); sends credentials the provider gives up-front.
 */
class BasicAuthFilter implements IRequestFilter, IResponseFilter {

    /**
     * Key of the conversation state map. The stored token survives restarts because the
     * conversation context is kept across them.
     */
    private static final String STATE = "BasicAuthFilter";
    private static final String CREDENTIALS = "credentials";

    private final UsernamePasswordProvider provider;

    BasicAuthFilter(UsernamePasswordProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object filter(ISendEvent event, IRequestFilterChain chain) {
        final Map<String, Object> state = event.getConversationContext().getStateMap(STATE, false);
        // Stored credentials take precedence, so the provider is asked up-front only until a
        // challenge has been answered.
        Object credentials = state == null ? null : state.get(CREDENTIALS);
        if (credentials == null) {
            credentials = this.provider.onCredentialsNeededUpfront(event);
        }
        // Anything other than a token, including null, leaves the request without an Authorization
        // header.
        if (credentials instanceof UsernamePasswordToken) {
            event.getRequestHeaders().put("Authorization", authorization((UsernamePasswordToken) credentials));
        }
        return chain.filter();
    }

    @Override
    public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
        // Other statuses, and 401s whose challenges name no Basic scheme, go on down the chain.
        if (event.getResponseStatusCode() != 401 || !isBasicChallenge(event.getResponseHeaders().get("WWW-Authenticate"))) {
            return chain.filter();
        }
        final Object credentials = this.provider.onCredentialsNeededForChallenge(event);
        if (credentials == null) {
            return BasicAuthCancellation.NO_CREDENTIALS;
        }
        if (!(credentials instanceof UsernamePasswordToken)) {
            // A non-token answer from the provider becomes the filter's result unchanged.
            return credentials;
        }
        // Stored before the restart so that the request side finds it on the next send.
        event.getConversationContext().getStateMap(STATE, true).put(CREDENTIALS, credentials);
        return RESTART_SIGNAL;
    }

    @Override
    public Object getDescriptor() {
        return FilterDescriptors.BASIC_AUTH_RESPF;
    }

    private static boolean isBasicChallenge(List<String> challenges) {
        if (challenges != null) {
            for (String each : challenges) {
                // Trims the value, then compares its first five characters ignoring case, so
                // "basic realm=x" matches; a value shorter than five characters never matches.
                if (each.trim().regionMatches(true, 0, "Basic", 0, 5)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String authorization(UsernamePasswordToken token) {
        try {
            // Example: user "a" and password "b" give "a:b", sent as "Basic YTpi". NO_WRAP keeps
            // the value on one header line.
            return "Basic " + Base64.encodeToString((token.username + ":" + token.password).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
