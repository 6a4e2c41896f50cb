/*
 * sendRequest checks the URL and method, then builds a fresh conversation manager for each
 * request. It configures the manager with AuthProxy's configurator, basic auth, the captured
 * proxies, the redirect filter and the SSL socket factory, then adds headers, the user agent and
 * the body. It starts the conversation and reads the Response object that collected the result.
 * Failures become AuthProxyException codes. Two static stores are shared across requests: basic
 * credentials cached in memory by host and realm, and the domain paths that were reached,
 * persisted in shared preferences. readPersistedTrackedDomainPaths reloads the paths after a
 * restart, and clearPersistedTrackedDomainPaths empties both stores.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.httpc.utils.SynchronousExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the requests of sendRequest and sendRequest2 through an HTTP conversation manager configured by AuthProxy
 * (metering, SAML2, OAuth2), answering basic challenges with the request's or cached credentials and giving
 * HTTPS requests the client certificate of their CertSource. Also keeps the cached basic credentials and the
 * domain paths whose cookies came through AuthProxy.
 */
class HttpsConnection {

    private static final String PREFERENCES = "AuthProxyHttpsConnection";
    private static final String TRACKED_DOMAIN_PATHS = "trackedDomainPaths";

    /**
     * Keys are "host[:port]/realm", for example "h:8443/Files", and values are "user:password".
     * The cache is kept in memory only.
     */
    private static final Map<String, String> basicAuthCredentials = new ConcurrentHashMap<String, String>();
    /**
     * A concurrent set, so add reports atomically whether the path is new.
     */
    private static final Set<String> trackedDomainPaths = ConcurrentHashMap.newKeySet();

    /**
     * @return {"status": code, "headers": {name: values joined by ", "}, "responseText": body}
     */
    static JSONObject sendRequest(final RequestInfo requestInfo) throws AuthProxyException {
        URL url;
        HttpMethod method;
        try {
            url = new URL(requestInfo.getUrl());
        } catch (MalformedURLException e) {
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "url"), e);
        }
        try {
            // Upper-casing lets "get" match GET. An unknown name, or a null one
            // (NullPointerException is a RuntimeException), becomes code -2.
            method = HttpMethod.valueOf(requestInfo.getMethod().toUpperCase(Locale.US));
        } catch (RuntimeException e) {
            throw new AuthProxyException(-2, String.format("Invalid Parameter Value for parameter: %s.", "method"), e);
        }

        Context context = AuthProxy.getCordovaActivity();
        // The code after start reads response directly. It relies on this executor finishing the
        // conversation before start returns.
        HttpConversationManager manager = new HttpConversationManager(context).setExecutor(SynchronousExecutor.inst);
        // A new manager per request keeps the per-request filters and listeners, such as the
        // redirect filter and the SSL factory, from piling up across requests.
        AuthProxy.getAnInstance().getAuthProxyManagerConfigurator().configure(manager);
        if (requestInfo.getHandleChallenges()) {
            // Basic credentials are supplied only when handleChallenges is on.
            new CommonAuthFlowsConfigurator(context).supportBasicAuthUsing(new Credentials(requestInfo)).configure(manager);
        }
        // The system proxy of each request's scheme, as AuthProxy captured it.
        manager.setProxyProviderListener(event -> "https".equalsIgnoreCase(event.getRequestURL().getProtocol())
                ? AuthProxy.getOriginalHttpsProxy() : AuthProxy.getOriginalHttpProxy());
        final Response response = new Response();
        // Response is a filter only when redirects are not followed. It then stops the chain at a
        // 3xx response and makes that response the answer.
        if (!requestInfo.getFollowRedirects()) {
            manager.addFilter(response);
        }
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            final SSLSocketFactory factory = SSLContextManager.getSSLContextFactory(requestInfo.getCertSource(), requestInfo);
            // A null factory leaves the manager's default SSL setup in place.
            if (factory != null) {
                manager.setSSLSocketFactoryListener((event, trustManagers, keyManagers) -> factory);
            }
        }

        // The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000.
        IHttpConversation conversation = manager.create(url).setMethod(method).setTimeout(requestInfo.getTimeout() * 1000);
        // config.xml's useragentprefix goes in front of the request's agent (Java's own when it names none).
        String userAgent = "Java/" + System.getProperty("java.version");
        JSONObject headers = requestInfo.getHeaders();
        if (headers != null) {
            for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                String name = names.next();
                conversation.addHeader(name, headers.optString(name));
                // Header names match case-insensitively. If several User-Agent headers are given,
                // the last one wins.
                if ("User-Agent".equalsIgnoreCase(name)) {
                    userAgent = headers.optString(name);
                }
            }
        }
        // The prefix is added only if the agent does not already contain it. For example, prefix
        // "P" and agent "Java/x" give "P Java/x".
        if (AuthProxy._userAgentPrefix != null && !userAgent.contains(AuthProxy._userAgentPrefix)) {
            conversation.addHeader("User-Agent", AuthProxy._userAgentPrefix + " " + userAgent);
        }
        if (requestInfo.getRequestBody() != null) {
            conversation.setRequestListener(new IRequestListener() {
                @Override
                public Object onRequestHeaderSending(ISendEvent event) {
                    return null;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent event) throws IOException {
                    // A writer is there for text content types only.
                    if (event.getWriter() != null) {
                        event.getWriter().write(requestInfo.getRequestBody());
                    } else {
                        // Without a writer, the body is sent as its UTF-8 bytes.
                        event.getStream().write(requestInfo.getRequestBody().getBytes("UTF-8"));
                    }
                    return null;
                }
            });
        }
        // Response serves as both the response listener and the flow listener, so it records a
        // result, an error or a cancellation.
        conversation.setResponseListener(response).setFlowListener(response).start();

        // Failures are checked in order. A timeout gives -111, and any other communication error
        // gives -110 with its details. No result and no error means the conversation was
        // cancelled, which gives -110 with the recorded reason, or null if none was recorded.
        if (response.error instanceof SocketTimeoutException) {
            throw new AuthProxyException(-111, "The request timed out.", response.error);
        } else if (response.error != null) {
            throw new AuthProxyException(-110, String.format("Server request failed. Details : %s.", response.error), response.error);
        } else if (response.result == null) {
            throw new AuthProxyException(-110, "Server request failed. Details : " + response.cancelled + ".");
        }
        // Only a request that produced a response marks its domain path.
        trackDomainPath(url);
        return response.result;
    }

    /** The conversation's answer: the response as JSON, or how the conversation ended without one. */
    private static class Response extends EmptyFlowListener implements IResponseListener, IResponseFilter {
        /**
         * result is set when a response is received, or at a redirect stop. error is set on a
         * communication failure, and cancelled when a filter cancels or restarts run out.
         */
        JSONObject result;
        IOException error;
        Object cancelled;

        @Override
        public void onResponseReceived(IReceiveEvent event) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = event.getStream();
            byte[] buffer = new byte[8192];
            // Reads until a read returns zero or less. A null stream gives an empty body.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            try {
                JSONObject headers = new JSONObject();
                for (Map.Entry<String, List<String>> header : event.getResponseHeaders().entrySet()) {
                    // Skips entries without a name, such as a status line keyed by null.
                    if (header.getKey() != null && !header.getKey().isEmpty()) {
                        // Several values are joined into one string, so ["a=1","b=2"] becomes
                        // "a=1, b=2".
                        headers.put(header.getKey(), String.join(", ", header.getValue()));
                    }
                }
                result = new JSONObject().put("status", event.getResponseStatusCode()).put("headers", headers)
                        .put("responseText", body.toString("UTF-8"));
            } catch (JSONException e) {
                // Wrapped as IOException so that the error fits the listener's throws clause.
                throw new IOException(e);
            }
        }

        /** Without following redirects, a redirect is the answer. */
        @Override
        public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
            int status = event.getResponseStatusCode();
            // Applies to every 3xx except 304. For example, a 302 becomes the answer, while a 304
            // goes on down the chain.
            if (status >= 300 && status < 400 && status != 304) {
                onResponseReceived(event);
                // Returns this object instead of continuing the chain, so later filters do not
                // handle the redirect.
                return this;
            }
            return chain.filter();
        }

        @Override
        public Object getDescriptor() {
            return null;
        }

        @Override
        public void onCancellationByResponseFilter(ICancellationEvent event) {
            // The result the cancelling filter gave is what appears in the -110 message.
            cancelled = event.getResult();
        }

        @Override
        public void onMaximumRestartsReached(ICancellationEvent event) {
            cancelled = "maximum restarts reached";
        }

        @Override
        public void onCommunicationError(IOException e) {
            error = e;
        }
    }

    /**
     * The request's user and password are sent up front; a basic challenge is answered once with them or, for a
     * request without them, with the credentials cached for the host.
     */
    private static class Credentials implements UsernamePasswordProvider {
        private final String user;
        private final String password;
        private final String host;
        /**
         * Makes sure a challenge is answered at most once per request, so rejected credentials are
         * not sent again.
         */
        private boolean answered;

        Credentials(RequestInfo requestInfo) {
            AuthConfiguration config = requestInfo.getAuthConfiguration();
            // When an auth configuration exists, its basic credentials are used even if they are
            // null. The request's own user name is then ignored.
            user = config != null ? config.getUser() : requestInfo.getUserName();
            password = config != null ? config.getPassword() : requestInfo.getPassword();
            host = hostOf(requestInfo.getUrl());
        }

        @Override
        public Object onCredentialsNeededUpfront(ISendEvent event) {
            // Credentials are sent up front only when both the user and the password are present.
            return user != null && password != null ? new UsernamePasswordToken(user, password) : null;
        }

        @Override
        public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
            if (answered) {
                return null;
            }
            answered = true;
            if (user != null && password != null) {
                return new UsernamePasswordToken(user, password);
            }
            // The cached entry is looked up by the request's host and the realm named in the
            // WWW-Authenticate challenge.
            String cached = getCachedBasicAuthCredentials(host, realm(event.getResponseHeaders().get("WWW-Authenticate")));
            if (cached == null) {
                return null;
            }
            // Splits at the first colon only, so the password may contain colons: "u:p:q" gives
            // "u" and "p:q".
            String[] credentials = cached.split(":", 2);
            return new UsernamePasswordToken(credentials[0], credentials[1]);
        }
    }

    private static String hostOf(String url) {
        try {
            URL u = new URL(url);
            return u.getPort() > 0 ? u.getHost() + ":" + u.getPort() : u.getHost();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    private static String realm(List<String> challenges) {
        if (challenges != null) {
            for (String challenge : challenges) {
                int start = challenge.indexOf("realm=\"");
                if (start >= 0) {
                    // Takes the text between realm=" (seven characters) and the next quote, so
                    // Basic realm="Files" gives Files. The result is null when no challenge names
                    // a realm.
                    return challenge.substring(start + 7, challenge.indexOf('"', start + 7));
                }
            }
        }
        return null;
    }

    static String getCachedBasicAuthCredentials(String host, String realm) {
        // A null realm forms the key "host/null", so it matches credentials that were cached with
        // a null realm.
        return basicAuthCredentials.get(host + "/" + realm);
    }

    /** @param credentials "user:password" */
    static void cacheBasicAuthCredentials(String host, String realm, String credentials) {
        basicAuthCredentials.put(host + "/" + realm, credentials);
    }

    /** Logs an error that is handled by going on without what failed. */
    static void suppressException(AuthProxyException e) {
        AuthProxy.clientLogger.logWarning("Suppressed: " + e.toString());
    }

    private static SharedPreferences preferences() {
        return AuthProxy.getCordovaActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Remembers (also across starts) the domain and path a request went to. */
    static void trackDomainPath(URL url) {
        // The key is the host plus the path, with no port or query, so "h" and "/a/b" give
        // "h/a/b". The set is written only when the entry is new, and a copy of the whole set is
        // stored, because a set passed to putStringSet must not change afterwards.
        if (trackedDomainPaths.add(url.getHost() + url.getPath())) {
            preferences().edit().putStringSet(TRACKED_DOMAIN_PATHS, new HashSet<String>(trackedDomainPaths)).apply();
        }
    }

    static void readPersistedTrackedDomainPaths() {
        // Merges the persisted paths into the in-memory set rather than replacing it.
        trackedDomainPaths.addAll(preferences().getStringSet(TRACKED_DOMAIN_PATHS, new HashSet<String>()));
    }

    static void clearPersistedTrackedDomainPaths() {
        // Also empties the in-memory credential cache, so cached basic credentials are not reused
        // after the clear.
        trackedDomainPaths.clear();
        basicAuthCredentials.clear();
        preferences().edit().remove(TRACKED_DOMAIN_PATHS).apply();
    }
}
