/*
 * Holds the settings of one HTTP request (URL, method, headers, query parameters, body streaming
 * mode, timeout, restart limit, listeners) and turns them into a configured HttpURLConnection.
 * Each chained setter rejects changes once start() has run, and the non-null cancellationCallback
 * field is the only marker of that started state. start() hands the conversation to its
 * HttpConversationManager and keeps the returned callback, which cancel() and isCancelled() then
 * use. The package-private getters and openConnection expose the settings to the rest of the
 * package, with headers and parameters handed out as copies.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

final class HttpConversationImpl implements IHttpConversation {

    private static final String ALREADY_STARTED_MESSAGE = "Unable to modify state. Conversation has already been started using the start() method.";
    private static final String NOT_YET_STARTED_MESSAGE = "Cannot cancel conversation as it's not yet started. Did you call the start() method?";

    /**
     * setMethod and openConnection consult this set: it adds the default Content-Type, turns on
     * output and a streaming mode, and on plain HTTP adds "Connection: close".
     */
    private static final EnumSet<HttpMethod> HTTP_METHODS_WITH_BODY = EnumSet.of(
            HttpMethod.POST,
            HttpMethod.PUT,
            HttpMethod.OPTIONS,
            HttpMethod.TRACE,
            HttpMethod.CONNECT,
            HttpMethod.PATCH,
            HttpMethod.MERGE);

    private final URL url;
    private final HttpConversationManager manager;

    private Proxy proxy;

    /**
     * Case-insensitive keys, so "content-type" and "Content-Type" are one entry: a later addHeader
     * replaces an earlier value, and setMethod sees a header added in either spelling.
     */
    private final Map<String, String> requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * A HashMap, so openConnection appends the parameters to the query in no fixed order.
     */
    private final Map<String, String> requestParameters = new HashMap<String, String>();
    private HttpMethod method = HttpMethod.GET;
    private String name;
    private int length;
    private int chunkSize;
    private int maximumRestarts;
    /**
     * -1 means no connect timeout is set on the connection; any value of 0 or more is applied by
     * openConnection.
     */
    private int timeoutInMillis = -1;
    private CompositeTextBasedResponseDetector detector;

    volatile IConversationFlowListener flowListener;
    volatile IRequestListener requestListener;
    volatile IResponseListener responseListener;

    /**
     * Stays null until start() succeeds; every setter, start(), cancel() and isCancelled() test it
     * to tell whether the conversation has begun.
     */
    private volatile CancellationCallback cancellationCallback;

    HttpConversationImpl(URL url, HttpConversationManager manager, int maximumRestarts, IConversationFlowListener flowListener) {
        this.url = url;
        this.manager = manager;
        this.maximumRestarts = maximumRestarts;
        this.flowListener = flowListener;
    }

    @Override
    public IHttpConversation setName(String name) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.name = name;
        return this;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public IHttpConversation addHeader(String name, String value) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.requestHeaders.put(name, value);
        return this;
    }

    @Override
    public IHttpConversation addParameter(String name, String value) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.requestParameters.put(name, value);
        return this;
    }

    @Override
    public IHttpConversation setMethod(HttpMethod method) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        // A null method falls back to GET, which is not in HTTP_METHODS_WITH_BODY, so no default
        // Content-Type is added for it.
        if (method == null) {
            method = HttpMethod.GET;
        }
        // Methods carrying a body get a default content type unless one was set explicitly
        if (HTTP_METHODS_WITH_BODY.contains(method) && !this.requestHeaders.containsKey("Content-Type")) {
            this.requestHeaders.put("Content-Type", "text/plain");
        }
        this.method = method;
        return this;
    }

    @Override
    public IHttpConversation setContentLength(int length) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        // Order matters: setChunkSize called after this switches chunking back on, and
        // openConnection then ignores the length.
        this.length = length;
        // A fixed content length switches off chunked streaming
        this.chunkSize = -1;
        return this;
    }

    @Override
    public IHttpConversation setChunkSize(int chunkSize) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        // Any value of 0 or more selects chunked streaming in openConnection, so the default of 0
        // gives chunked mode with the connection's default chunk length unless setContentLength
        // ran last.
        this.chunkSize = chunkSize;
        return this;
    }

    @Override
    public IHttpConversation setMaximumRestarts(int maximumRestarts) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.maximumRestarts = maximumRestarts;
        return this;
    }

    @Override
    public IHttpConversation setTimeout(int timeoutInMillis) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.timeoutInMillis = timeoutInMillis;
        return this;
    }

    @Override
    public IHttpConversation setTextBasedResponseDetector(ITextBasedResponseDetector detector) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        // A composite is kept as given; any other detector is wrapped in a new composite, so
        // internalGetTextBasedResponseDetector always returns the composite type.
        if (detector instanceof CompositeTextBasedResponseDetector) {
            this.detector = (CompositeTextBasedResponseDetector) detector;
        } else {
            this.detector = new CompositeTextBasedResponseDetector(detector);
        }

        return this;
    }

    @Override
    public ITextBasedResponseDetector getTextBasedResponseDetector() {
        return this.detector;
    }

    /**
     * Unlike the public setters, this is not blocked after start(); openConnection reads the proxy
     * each time it is called.
     */
    void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public IHttpConversation setFlowListener(IConversationFlowListener listener) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.flowListener = listener;
        return this;
    }

    @Override
    public IHttpConversation setRequestListener(IRequestListener listener) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.requestListener = listener;
        return this;
    }

    @Override
    public IHttpConversation setResponseListener(IResponseListener listener) {
        if (this.cancellationCallback != null) {
            throw new IllegalStateException(ALREADY_STARTED_MESSAGE);
        }

        this.responseListener = listener;
        return this;
    }

    @Override
    public void start() {
        // Calling start() a second time returns quietly instead of throwing, so the manager
        // receives the conversation only once.
        if (this.cancellationCallback != null) {
            return; // If already started, do nothing.
        }
        if (this.responseListener == null) {
            throw new IllegalStateException("Response listener is null. It should be specified using setResponseListener().");
        }

        // Once this field is set, every setter throws IllegalStateException.
        this.cancellationCallback = this.manager.startConversation(this);
    }

    @Override
    public void cancel() {
        // cancel() is only valid after start(), whereas isCancelled() simply reports false before
        // it.
        if (this.cancellationCallback == null) {
            throw new IllegalStateException(NOT_YET_STARTED_MESSAGE);
        }

        this.cancellationCallback.cancel();
    }

    @Override
    public boolean isCancelled() {
        return this.cancellationCallback != null && this.cancellationCallback.isCancelled();
    }

    URL getURL() {
        return this.url;
    }

    HttpMethod getMethod() {
        return this.method;
    }

    int getMaximumRestarts() {
        return this.maximumRestarts;
    }

    CompositeTextBasedResponseDetector internalGetTextBasedResponseDetector() {
        return this.detector;
    }

    /**
     * Returns a new case-insensitive map, so callers can change headers for one attempt without
     * touching the conversation's own headers.
     */
    Map<String, String> getRequestHeaders() {
        final TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(requestHeaders);
        return headers;
    }

    Map<String, String> getRequestParameters() {
        return new HashMap<String, String>(this.requestParameters);
    }

    HttpURLConnection openConnection(final Map<String, String> requestParameters) throws IOException {
        return openConnection(requestParameters, this.url);
    }

    HttpURLConnection openConnection(final Map<String, String> requestParameters, URL url) throws IOException {
        // Process specified request parameters and append to URL if query part already present or move-up the fragment part
        if (!requestParameters.isEmpty()) {
            final String query = url.getQuery();

            int delimeter;
            StringBuilder lookupStringBuilder;
            // An existing query is kept first, so the delimiter starts as '&'; otherwise 0
            // suppresses the separator before the first new pair.
            if (query != null && query.length() > 0) {
                lookupStringBuilder = new StringBuilder(query);
                delimeter = '&';
            } else {
                lookupStringBuilder = new StringBuilder();
                delimeter = 0;
            }

            // Keys and values are form-encoded as UTF-8, so a space becomes '+'.
            for (Map.Entry<String, String> parameter: requestParameters.entrySet()) {
                if (0 != delimeter) {
                    lookupStringBuilder.append((char)delimeter);
                }
                lookupStringBuilder.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                if (delimeter == 0) {
                    delimeter = '&';
                }
            }

            final String urlString = url.toString();
            final int startOffset = urlString.indexOf('?');
            final int fragmentInd = urlString.indexOf('#');
            final StringBuilder newUrlBuilder = new StringBuilder();

            // Everything from the '?' up to a fragment is replaced with the rebuilt query, which
            // already contains the old query from getQuery().
            if (startOffset > 0) {
                newUrlBuilder.append(urlString.substring(0, startOffset + 1)).append(lookupStringBuilder);

                if (fragmentInd > startOffset) {
                    newUrlBuilder.append(urlString.substring(fragmentInd));
                }
            } else if (fragmentInd > 0) {
                // With no query but a fragment, the query must go before '#', or it would become
                // part of the fragment.
                newUrlBuilder.append(urlString.substring(0, fragmentInd)).append('?').append(lookupStringBuilder).append(urlString.substring(fragmentInd));
            } else {
                newUrlBuilder.append(urlString).append('?').append(lookupStringBuilder);
            }

            url = new URL(newUrlBuilder.toString());
        }

        HttpURLConnection connection;
        if (this.proxy == null) {
            connection = (HttpURLConnection)url.openConnection();
        } else {
            connection = (HttpURLConnection)url.openConnection(this.proxy);
        }
        // For HEAD the empty Accept-Encoding is set on both HTTP and HTTPS; "Connection: close"
        // for body methods applies only to plain HTTP.
        if (!(connection instanceof HttpsURLConnection)) {
            if (this.method == HttpMethod.HEAD) {
                connection.setRequestProperty("Accept-Encoding", "");
            } else if (HTTP_METHODS_WITH_BODY.contains(this.method)) {
                connection.setRequestProperty("Connection", "close");
            }
        } else if (this.method == HttpMethod.HEAD) {
            connection.setRequestProperty("Accept-Encoding", "");
        }
        // Redirects and caching are turned off for every connection.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(this.method.name());
        connection.setDoInput(true);
        connection.setDefaultUseCaches(false);
        connection.setUseCaches(false);
        if (this.timeoutInMillis >= 0) {
            connection.setConnectTimeout(this.timeoutInMillis);
        }

        // Output and a streaming mode are set only for body methods; for the others chunkSize and
        // length are ignored.
        if (HTTP_METHODS_WITH_BODY.contains(this.method)) {
            connection.setDoOutput(true);
            // setContentLength sets chunkSize to -1, which is the only way into the fixed-length
            // branch.
            if (this.chunkSize >= 0) {
                connection.setChunkedStreamingMode(this.chunkSize);
            } else {
                connection.setFixedLengthStreamingMode(this.length);
            }
        }

        return connection;
    }

}
