package com.sap.mp.cordova.plugins.authProxy;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filters requests and responses to/from the SMP server, facilitates OAuth2 Hybrid authentication and access token
 * injection.
 */
public class OAuth2HybridStrategy implements IRequestFilter, IResponseFilter {

    /** The response status header used to detect a hybrid authentication challenge on 400 responses. */
    private static final String SMP_AUTHENTICATION_STATUS_HEADER = "X-SMP-AUTHENTICATION-STATUS";

    /** The header carrying the authentication challenge on 401 responses */
    private static final String WWW_AUTH_HEADER = "WWW-Authenticate";

    /**
     * Condition variable for waiting on or notifying the authentication callback
     * which may come from another thread
     */
    private Semaphore authenticationSemaphore = new Semaphore(0);

    /**
     * Number of response threads that have sent a challenge and still need a permit
     */
    private int pendingWaiters = 0;

    /**
     * The config holding the protected endpoint
     */
    private Config config;

    /**
     * The plugin callback that is notified on authentication required
     */
    private CallbackContext callbackContext;

    /**
     * The authentication token
     */
    private String accessToken;

    /**
     * Whether the strategy is enabled (i.e. has a CallbackContext)
     */
    public boolean enabled() {
        return callbackContext != null;
    }

    /**
     * Enable the strategy with the callback and provided config
     */
    public void enable(Config config, CallbackContext callbackContext) {
        this.config = config;
        this.callbackContext = callbackContext;
    }

    /**
     * Disable the strategy - clear all authentication info
     */
    public void disable() {
        callbackContext = null;
        // Also wakes a request blocked in authenticate. The token stays null, so that request's
        // response passes through without a restart.
        authenticationComplete(null);
    }

    /**
     * Starts authentication
     * - sends authenticating callback
     * - waits
     */
    private void authenticate() {
        // The token is cleared first. Requests filtered while waiting go out without an
        // Authorization header, and the rejected token is not reused.
        accessToken = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "oauth2");
        } catch (JSONException e) {}

        if (callbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
            // Keeping the callback lets the same JS callback be signalled again on every later
            // challenge.
            result.setKeepCallback(true);
            synchronized (authenticationSemaphore) {
                pendingWaiters++;
            }
            callbackContext.sendPluginResult(result);

            // wait
            try {
                // Blocks the response thread until authenticationComplete or disable releases a
                // permit. Without a callbackContext there is no wait. An interrupt returns with a
                // null token, so the original response is passed on.
                authenticationSemaphore.acquire();
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Called when authentication is complete
     * - sets authentication info
     * - signals waiting
     */
    public void authenticationComplete(String token) {
        accessToken = token;

        // Signal waiting requests to continue
        synchronized (authenticationSemaphore) {
            authenticationSemaphore.release(pendingWaiters);
            pendingWaiters = 0;
        }
    }

    /**
     * Add authorization header with the Bearer type
     */
    @Override
    public Object filter(ISendEvent event, IRequestFilterChain next) {

        URL target = event.getRequestURL();
        // The token is attached only to requests whose scheme, host and port match the protected
        // endpoint.
        if (accessToken != null && target != null && isProtectedEndpoint(target)) {
            Map<String, String> reqHeaders = event.getRequestHeaders();
            reqHeaders.put("Authorization", "Bearer " + accessToken);
        }
        return next.filter();
    }

    /**
     * Reauthenticate and restart if 401 Unauthorized/Bearer or 400 with an SMP status of 1000
     */
    @Override
    public Object filter(IReceiveEvent event, IResponseFilterChain next) throws IOException {
        URL target = event.getResponseURL();
        if (target != null && isProtectedEndpoint(target)) {
            // RESTART_SIGNAL resends the request, which then picks up the new token in the request
            // filter. If the token is still null, the challenge response goes down the chain
            // unchanged.
            if (isChallenge(event)) {
                authenticate();
                if (accessToken != null)
                    return RESTART_SIGNAL;
            }
        }
        return next.filter();
    }

    /**
     * Filter for the hybrid challenge response - 400 with the SMP status header
     * or 401 with a Bearer challenge
     */
    private boolean isChallenge(IReceiveEvent event) {

        // Header names are compared case-insensitively, and only the first value of the first
        // matching header is checked.
        int statusCode = event.getResponseStatusCode();
        String statusHeader = null;

        Map<String, List<String>> headers = event.getResponseHeaders();
        Set<String> keys = headers.keySet();
        Iterator<String> it = keys.iterator();

        if (statusCode == 401) {
            // Check 401 response
            while (it.hasNext()) {
                String key = it.next();
                if (WWW_AUTH_HEADER.equalsIgnoreCase(key)) {
                    List<String> values = headers.get(key);
                    statusHeader = values.get(0);
                    break;
                }
            }
            // Case-insensitive prefix match, e.g. "bearer realm=x" counts, while a Basic challenge
            // does not.
            return statusHeader != null && statusHeader.toLowerCase().startsWith("Bearer".toLowerCase());
        } else if (statusCode == 400) {
            // Check 400 response
            while (it.hasNext()) {
                String key = it.next();
                if (SMP_AUTHENTICATION_STATUS_HEADER.equalsIgnoreCase(key)) {
                    List<String> values = headers.get(key);
                    statusHeader = values.get(0);
                    break;
                }
            }
            // Only an exact "1000" counts; other SMP statuses on a 400 pass through.
            return statusHeader != null && statusHeader.equals("1000");
        }
        return false;
    }

    /**
     * Check if a url is the protected endpoint
     */
    private boolean isProtectedEndpoint(URL url) {
        return config != null && url.getProtocol().equals(config.protectedEndpointURL.getProtocol()) &&
                url.getHost().equals(config.protectedEndpointURL.getHost()) &&
                getPort(url) == getPort(config.protectedEndpointURL);
    }

    /**
     * -1 means the URL has no explicit port, so the scheme's default port is used instead.
     */
    private int getPort(URL url) {
        int port = url.getPort();
        if (port == -1)
            port = url.getDefaultPort();
        return port;
    }

    @Override
    public Object getDescriptor() {
        return null;
    }

    /**
     * Container for JSON config
     * {
     * protectedEndpointURL: String
     * }
     */
    public static class Config {
        public final URL protectedEndpointURL;

        private Config(URL protectedEndpointURL) {
            this.protectedEndpointURL = protectedEndpointURL;
        }

        /**
         * Expects {"protectedEndpointURL":String}
         */
        public static Config fromJSON(JSONObject hybridConfig) throws JSONException, MalformedURLException {
            // A missing key throws JSONException, and an invalid URL throws MalformedURLException
            // from the constructor below.
            String validateURL = hybridConfig.getString("protectedEndpointURL");
            if (validateURL == null) {
                return null;
            } else {
                URL config = new URL(validateURL);

                return new Config(config);
            }
        }

    }
}
