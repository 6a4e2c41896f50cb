package com.sap.smp.client.httpc;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.sap.smp.client.etm.ElapsedTimeMeter;
import com.sap.smp.client.httpc.events.IBaseEvent;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.exceptions.InvalidRedirectUrlException;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.listeners.IConnectionConfigurationListener;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.ISSLSocketFactoryListener;
import com.sap.smp.client.httpc.observers.IClientCertificateObserver;
import com.sap.smp.client.httpc.observers.IObserver;
import com.sap.smp.client.httpc.utils.LinearBufferedInputStream;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.TraceInfo;
import com.sap.smp.client.version.httpconversation.ComponentVersion;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Manages creation and configuration of {@link IHttpConversation} instances. Can configure various aspects applicable to all future
 * {@link IHttpConversation} created by this manager.
 *
 * @see #create(URL)
 */
public final class HttpConversationManager {

    /**
     * List of settings that can be closed/locked in manager.
     */
    public enum Setting {

        /**
         * Closing this setting will not allow the current {@link Executor} to be changed.
         */
        EXECUTOR,

        /**
         * Closing this setting will not allow the current {@link HostnameVerifier} to be changed.
         */
        HOSTNAME_VERIFIER,

        /**
         * Closing this setting will not allow the current {@link SSLSocketFactory} to be changed.
         */
        SSL_SOCKET_FACTORY,

        /**
         * Closing this setting will not allow manager to change the {@link TrustManager}.
         */
        TRUST_MANAGER,

        /**
         * Closing this setting will not allow manager to change the {@link KeyManager}.
         */
        KEY_MANAGER,

        /**
         * Closing this setting will not allow manager to change the {@link Proxy}.
         */
        PROXY_PROVIDER,

        /**
         * Closing this setting will not allow manager to change response detector.
         */
        RESPONSE_DETECTOR
    }

    /**
     * Default maximum number of restarts per single conversation.
     *
     * @see #setDefaultMaximumRestarts(int)
     * @see IHttpConversation#setMaximumRestarts(int)
     */
    public static final int DEFAULT_MAX_RESTARTS = 3;

    /**
     * Maximum number of redirects followed in a row, as many as {@link HttpURLConnection} itself would follow.
     */
    private static final int MAX_REDIRECTS = 20;

    /**
     * The default manager to be returned by {@link #getDefault()}.
     */
    private static HttpConversationManager defaultManager;

    /**
     * Used to obtain {@code charset} identifier from Content-type header string. For example, for header {@code "text/xml; charset=UTF-8"} the
     * charset is UTF-8. The header contains {@code charset=UTF-8} text.
     */
    private static final Pattern CONTENT_TYPE_VALUES_REGEX = Pattern.compile("\\s*(\\w+/[\\w\\+\\-]+)\\s*(?:;.*charset=(?:(?:\"([^\"]+)\")|([^\"]+)))?.*", Pattern.CASE_INSENSITIVE);

    /**
     * Global instance of the default executor.
     */
    private static final Executor DEFAULT_EXECUTOR = new Executor() {
        public void execute(final Runnable r) {
            new Thread(r).start();
        }
    };

    /**
     * Internal sequence for providing conversation IDs.
     */
    private static final AtomicLong CONVERSATION_ID = new AtomicLong(0);

    /**
     * Default maximum number of restarts for one conversation.
     */
    private int maximumRestarts = DEFAULT_MAX_RESTARTS;

    /**
     * Ordered list of request filters (can be {@code null}).
     */
    private List<IRequestFilter> requestFilters;

    /**
     * Ordered list of response filters (can be {@code null}).
     */
    private List<IResponseFilter> responseFilters;

    /**
     * Default flow listener (used by all {@link IHttpConversation} bound to this connector and can be {@code null}).
     */
    private IConversationFlowListener defaultFlowListener;

    /**
     * Default executor.
     */
    private Executor executor = DEFAULT_EXECUTOR;

    /**
     * Manager's marks.
     */
    private volatile List<WeakReference<IManagerConfigurator>> marks;

    /**
     * Settings closed using {@link #closeSettings(Setting...)}.
     */
    private EnumSet<Setting> closedSettings;

    /**
     * Default response detector.
     */
    private ITextBasedResponseDetector detector = getInitialDetector();

    /**
     * Hostname verifier override to when opening a secure connection.
     */
    private IConnectionConfigurationListener<HostnameVerifier> hostnameVerifierListener;

    /**
     * Optional proxy provider listener.
     */
    private IConnectionConfigurationListener<Proxy> proxyProviderListener;

    /**
     * Context of the manager.
     */
    private final ContextImpl managerContext = new ContextImpl(IContext.Scope.MANAGER);

    /**
     * Trust managers to be added.
     */
    private List<X509TrustManager> trustManagers;

    /**
     * Key managers to be added.
     */
    private List<X509KeyManager> keyManagers;

    /**
     * Default SSL socket factory listener, used when no other listener is set.
     */
    private final DefaultSSLSocketFactoryListener defaultSslSocketFactoryListener;

    /**
     * This listener, when set, is triggered for every request and can create own {@link SSLSocketFactory}
     * for every request.
     */
    private ISSLSocketFactoryListener sslSocketFactoryListener;

    /**
     * Application context (retrieved from provided context during initialization).
     */
    private final Context context;

    /**
     * Client logger used by manager to log info.
     */
    private final ClientLogger logger;

    /**
     * Indicates that the manager is already in use.
     */
    private volatile boolean configured;

    /**
     * Ordered list of observers (can be {@code null}).
     */
    private volatile List<IObserver> observers;

    /**
     * Redirect whitelist to verify redirect URL's.
     */
    private RedirectWhitelist redirectWhitelist;

    /**
     * Creates new instance of the manager. Filters are not set.
     */
    public HttpConversationManager(final Context context) {

        // Only the application context is kept, so a short-lived context such as an Activity is
        // not held by the manager.
        this.context = context.getApplicationContext();

        //initialize manager related logger
        final ClientLogger logger;
        // If obtaining the logger throws, or INFO is disabled, the finally still writes the
        // version info to the Android log before any exception propagates.
        boolean loggedLibraryInfo = false;
        try {
            logger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.http");

            // log the component version information
            if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
                logger.logInfo(ComponentVersion.getAllInfo());
                loggedLibraryInfo = true;
            }
        } finally {
            if (! loggedLibraryInfo) {
                Log.i("com.sap.smp.http", ComponentVersion.getAllInfo());
            }
        }

        this.logger = logger;

        // fallback initialization
        this.defaultSslSocketFactoryListener = new DefaultSSLSocketFactoryListener(context, "SSL");
        this.sslSocketFactoryListener = this.defaultSslSocketFactoryListener;

        // The cookie handler is installed only when forced and not already in place. A
        // SAPCookieManager that is already the default is left as it is.
        if (SAPCookieManager.getInstance().isForceOverride()) {

            final CookieHandler existing = CookieHandler.getDefault();

            if (existing == null || !(existing instanceof SAPCookieManager)) {

                // install SAPCookieManager as the default cookie handler
                CookieSyncManager.createInstance(context);
                CookieHandler.setDefault(SAPCookieManager.getInstance());

                if (existing instanceof CookieManager) {
                    // A previous handler that is a CookieManager but not a SAPCookieManager is cast to CookieManager.
                    // Its cookies are then copied per URI into the new store so existing sessions
                    // carry over.
                    final CookieStore previousCS = ((CookieManager)existing).getCookieStore();

                    if (previousCS != null) {

                        final CookieStore currentCS = SAPCookieManager.getInstance().getCookieStore();

                        final List<URI> uris = previousCS.getURIs();
                        for (URI uri : uris) {

                            final List<HttpCookie> cookies = previousCS.get(uri);
                            for (HttpCookie cookie : cookies) {
                                currentCS.add(uri, cookie);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Default text-based content type response detector for charsets declared inside of the response artifact.
     *
     * @return Default text-based content type response detector for charsets declared inside of the response artifact.
     */
    public static ITextBasedResponseDetector getInitialDetector() {
        // XML detection is tried first, then JSON, in the order given to the composite.
        return new CompositeTextBasedResponseDetector(new XmlContentResponseDetector("application/xml"), new JsonContentResponseDetector());
    }

    /**
     * Get the default manager if it exists.
     * <p>
     * <b>See</b> {@link #setDefault(HttpConversationManager)} for more info.
     *
     * @return The configured default connector.
     */
    public static HttpConversationManager getDefault() {
        return HttpConversationManager.defaultManager;
    }

    /**
     * Set the default manager to be returned by {@link #getDefault()}.
     * <p>
     * Only one default manager can be referenced at a time.
     * </p>
     *
     * @param manager the default manager
     */
    public static void setDefault(final HttpConversationManager manager) {
        HttpConversationManager.defaultManager = manager;
    }

    /**
     * Set the optional manager or service name.
     * The set name is shared with all {@link IHttpConversation} created by this manager.
     *
     * @param name name of manager or service ({@code null} clears name)
     *
     * @return Fluent API for setting additional arguments.
     */
    public HttpConversationManager setName(final String name) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        this.managerContext.name = name;
        return this;
    }

    /**
     * Get the (optional) name of the manager or service.
     *
     * @return The name of the service; {@code null} when not explicitly set.
     */
    public String getName() {
        return this.managerContext.name;
    }

    /**
     * Set the default maximum number of restarts for each conversation of service that should be allowed to prevent an endless loop.
     * <p>
     * This value is shared with each {@link IHttpConversation} created by this manager by default but can be changed for each
     * {@link IHttpConversation} by using the {@link IHttpConversation#setMaximumRestarts(int)} method.
     * </p>
     *
     * @param maximumRestarts max number of conversation restarts
     *
     * @return Fluent API for setting additional arguments.
     * @see #DEFAULT_MAX_RESTARTS
     */
    public HttpConversationManager setDefaultMaximumRestarts(final int maximumRestarts) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        this.maximumRestarts = maximumRestarts;
        return this;
    }

    /**
     * Get the whitelist to verify redirect URL's.
     *
     * @return The whitelist of valid redirect URLs.
     */
    public RedirectWhitelist getRedirectWhitelist() {
        return redirectWhitelist;
    }

    /**
     * Set the whitelist to verify redirect URL's against
     *
     * @param redirectWhitelist The list of valid redirect URLs.
     *
     * @return Fluent API for creating this service.
     */
    public HttpConversationManager setRedirectWhitelist(final RedirectWhitelist redirectWhitelist) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        this.redirectWhitelist = redirectWhitelist;
        return this;
    }

    /**
     * Set the executor used for {@link IHttpConversation} processing.
     * <p>
     * If not set, each conversation is executed in independent new thread.
     * </p>
     *
     * @param executor the executor to be used for conversations processing
     *
     * @return fluent API for creating this service
     */
    public HttpConversationManager setExecutor(final Executor executor) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        // The closed check comes after the configured check. Once create() has run, the "already
        // configured" message takes precedence.
        if (this.closedSettings != null && this.closedSettings.contains(Setting.EXECUTOR)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        // Passing null restores the default executor, which starts a new thread per conversation.
        this.executor = (executor == null) ? DEFAULT_EXECUTOR : executor;
        return this;
    }

    /**
     * Add request filter to the end of the request chain.
     *
     * @param filter filter to be added
     *
     * @return fluent API for creating this connector
     * @see #addFilterIfMissing(IRequestFilter)
     */
    public HttpConversationManager addFilter(final IRequestFilter filter) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.requestFilters == null) {
            this.requestFilters = new ArrayList<IRequestFilter>();
        }

        this.requestFilters.add(filter);
        return this;
    }

    /**
     * Add request filter to the end of the request chain in case there is no request filter with the same {@code descriptor} value.
     *
     * @param filter filter to be added
     *
     * @return fluent API for creating this manager
     * @see #hasRequestFilter(Object)
     */
    public HttpConversationManager addFilterIfMissing(final IRequestFilter filter) {

        // The descriptor comes from the filter itself. A filter with a null descriptor makes
        // hasRequestFilter throw NullPointerException.
        if (!this.hasRequestFilter(filter.getDescriptor())) {
            this.addFilter(filter);
        }

        return this;
    }

    /**
     * Check if there is one or more request filter registered to this manager instance with the given {@code descriptor} value.
     *
     * @param descriptor descriptor to be checked (not {@code null})
     *
     * @return {@code true} if it exists, {@code false} otherwise
     * @see IRequestFilter#getDescriptor()
     */
    public boolean hasRequestFilter(final Object descriptor) {

        if (this.requestFilters != null) {
            for (final IRequestFilter filter : this.requestFilters) {

                // Matching is by equals() on descriptors, so distinct filters with equal
                // descriptors count as duplicates.
                if (descriptor.equals(filter.getDescriptor())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Add response filter to the end of the response chain.
     *
     * @param filter filter to be added
     *
     * @return fluent API for creating this manager
     * @see #addFilterIfMissing(IResponseFilter)
     */
    public HttpConversationManager addFilter(final IResponseFilter filter) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.responseFilters == null) {
            this.responseFilters = new ArrayList<IResponseFilter>();
        }

        this.responseFilters.add(filter);
        return this;
    }

    /**
     * Add response filter to the end of the response chain in case there is no response filter with the same {@code descriptor} value.
     *
     * @param filter filter to be added
     *
     * @return fluent API for creating this manager
     * @see #hasResponseFilter(Object)
     */
    public HttpConversationManager addFilterIfMissing(final IResponseFilter filter) {

        if (!this.hasResponseFilter(filter.getDescriptor())) {
            this.addFilter(filter);
        }

        return this;
    }

    /**
     * Check if there is one or more response filter registered to this manager instance with the given {@code descriptor} value.
     *
     * @param descriptor descriptor to be checked (not {@code null})
     *
     * @return {@code true} if it exists, {@code false} otherwise
     * @see IResponseFilter#getDescriptor()
     */
    public boolean hasResponseFilter(final Object descriptor) {

        if (this.responseFilters != null) {
            for (final IResponseFilter filter : this.responseFilters) {

                if (descriptor.equals(filter.getDescriptor())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Register default listener implementation to receive conversation flow events. Setting the default listener could be useful when
     * calling provided fluent methods to perform HTTP requests. In this case, there is no {@link IHttpConversation} instance and no
     * opportunity to set its specific {@link IConversationFlowListener}.
     *
     * @param listener listener to display nice messages to the user (i.e. error messages)
     *
     * @return fluent API for creating this manager
     */
    public HttpConversationManager setDefaultFlowListener(final IConversationFlowListener listener) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        this.defaultFlowListener = listener;
        return this;
    }

    /**
     * Sets the listener for an (optional) {@link HostnameVerifier} that is used during
     * {@link HttpsURLConnection} processing.
     *
     * @return Fluent API for creating this manager
     * @see HttpsURLConnection#setHostnameVerifier(HostnameVerifier)
     */
    public HttpConversationManager setHostnameVerifierListener(final IConnectionConfigurationListener<HostnameVerifier> listener) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.HOSTNAME_VERIFIER)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        this.hostnameVerifierListener = listener;
        return this;
    }

    /**
     * Sets the listener for {@link SSLSocketFactory} that is used every time when TLS negotiation with TLS/SSL server is
     * performed.
     *
     * @param listener listener listening for {@link SSLSocketFactory} to be used by a certain
     * {@link IHttpConversation} to perform TLS negotiation with server. If not specified then
     * this manager's default {@link ISSLSocketFactoryListener} will be used.
     *
     * @return Fluent API for setting additional arguments.
     *
     * @see HttpsURLConnection#setSSLSocketFactory(javax.net.ssl.SSLSocketFactory)
     */
    public HttpConversationManager setSSLSocketFactoryListener(final ISSLSocketFactoryListener listener) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.SSL_SOCKET_FACTORY)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        // The listener is never null, so transmitRequest can call it without a check. Null
        // restores the manager's default listener.
        if (listener != null) {// always use some listener
            this.sslSocketFactoryListener = listener;
        } else { // but set it, if null
            this.sslSocketFactoryListener = this.defaultSslSocketFactoryListener;
        }
        return this;
    }

    public ISSLSocketFactoryListener getSSLSocketFactoryListener() {
        return this.sslSocketFactoryListener;
    }

    /**
     * Add trust manager.
     *
     * @param trustManager trust manager to be added
     *
     * @return fluent API for setting additional arguments
     */
    public HttpConversationManager addTrustManager(final X509TrustManager trustManager) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.TRUST_MANAGER)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        if (this.trustManagers == null) {
            this.trustManagers = new ArrayList<X509TrustManager>();
        }

        this.trustManagers.add(trustManager);
        return this;
    }

    /**
     * Add key manager.
     *
     * @param keyManager key manager to be added
     *
     * @return fluent API for setting additional arguments
     */
    public HttpConversationManager addKeyManager(final X509KeyManager keyManager) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.KEY_MANAGER)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        if (this.keyManagers == null) {
            this.keyManagers = new ArrayList<X509KeyManager>();
        }

        this.keyManagers.add(keyManager);
        return this;
    }

    /**
     * Sets the listener of a {@link Proxy} provider for use with {@link HttpURLConnection} processing.
     * <p>
     * To define {@link Proxy} for service, {@link IHttpConversation} or conversation method call please refer to
     * {@link IHttpConversation#setProxy(Proxy)}.
     * </p>
     *
     * @return Fluent API for creating this manager.
     * @see HttpURLConnection#usingProxy()
     */
    public HttpConversationManager setProxyProviderListener(final IConnectionConfigurationListener<Proxy> listener) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.PROXY_PROVIDER)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        this.proxyProviderListener = listener;
        return this;
    }

    /**
     * Set default response detector.
     * <p>
     * The default for this creator is {@link #getInitialDetector()}.
     * </p>
     *
     * @param detector text-based response detector ({@code null} can be used to disable detection)
     *
     * @return Fluent API for creating this manager.
     */
    public HttpConversationManager setDefaultTextBasedResponseDetector(final ITextBasedResponseDetector detector) {

        if (configured) {
            throw new IllegalStateException(ALREADY_CONFIGURED_MESSAGE);
        }

        if (this.closedSettings != null && this.closedSettings.contains(Setting.RESPONSE_DETECTOR)) {
            throw new IllegalStateException("This setting has been closed using closeSettings().");
        }

        this.detector = detector;
        return this;
    }

    /**
     * Get the default text-based response detector used to determine the character set of the HTTP response payload.
     *
     * @return The detector to be used as default; {@code null} to disable detection of the character set of the HTTP response payload.
     */
    public ITextBasedResponseDetector getDefaultTextBasedResponseDetector() {
        return this.detector;
    }

    /**
     * Register manager's observer.
     *
     * @param observer
     *
     * @return Fluent API for creating this manager.
     * @see IObserver
     */
    public HttpConversationManager addObserver(final IObserver observer) {

        // Double-checked creation: the volatile field plus the second check under the lock make
        // sure only one Vector is created. Adds then rely on Vector's own synchronization, and
        // this method works even after create().
        if (this.observers == null) {
            synchronized (this) {
                // it could have been set just meantime
                if (this.observers == null) {
                    this.observers = new Vector<IObserver>();
                }
            }
        }

        this.observers.add(observer);
        return this;
    }

    /**
     * Register specific {@link IManagerConfigurator} to manager. The reason {@link IManagerConfigurator} could be registered to the manager
     * is to let other code know if and how manager has been configured by this configuration. Each registered configurator is used only
     * once per manager instance. Providing same configurator instance will not cause it to be registered twice.
     *
     * @param configurator
     *
     * @return Fluent API for creating this manager.
     * @see IManagerConfigurator
     */
    public HttpConversationManager configuredBy(final IManagerConfigurator configurator) {

        // The same double-checked pattern as addObserver. The list holds weak references, so
        // registered configurators can still be garbage collected.
        if (marks == null) {

            synchronized (this) {
                // it could have been set just meantime
                if (marks == null) {
                    marks = new ArrayList<WeakReference<IManagerConfigurator>>();
                }
            }
        }

        // All iteration over marks is done while holding the list, since an ArrayList is not
        // thread-safe. Cleared references are removed along the way.
        synchronized (marks) {

            final ListIterator<WeakReference<IManagerConfigurator>> it = marks.listIterator();
            while (it.hasNext()) {

                final IManagerConfigurator current = it.next().get();

                if (current == null) {

                    // If a match is found early, cleared entries later in the list remain until
                    // the next scan.
                    it.remove(); // clear old

                } else if (current.equals(configurator)) { // already set

                    return this;
                }
            }

            // add because not already present and some empty slots were removed
            marks.add(new WeakReference<IManagerConfigurator>(configurator));
        }

        return this;
    }

    /**
     * Check if {@link IManagerConfigurator} has been registered to this manager. A configurator needs to be registered to the manager by
     * calling {@link #configuredBy(IManagerConfigurator)} with the same instance in order to be considered as having configured this manager.
     *
     * @param configurator
     *
     * @return {@code true} when manager configured with this {@link IManagerConfigurator}.
     * @see IManagerConfigurator
     */
    public boolean isConfiguredBy(final IManagerConfigurator configurator) {

        if (marks != null) {

            synchronized (marks) {

                final ListIterator<WeakReference<IManagerConfigurator>> it = marks.listIterator();
                while (it.hasNext()) {

                    final IManagerConfigurator current = it.next().get();

                    if (current == null) {

                        it.remove(); // clear old

                    } else if (current.equals(configurator)) {

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Create a new {@link IHttpConversation} for the HTTP or HTTPS resource at the specified {@code destination}.
     * <p>
     * After this call the manager can no longer be configured.
     * </p>
     *
     * @param destination the URL of the requested resource
     *
     * @return The new conversation.
     *
     * @throws IllegalArgumentException thrown if the URL protocol is neither HTTP nor HTTPS.
     */
    public IHttpConversation create(final URL destination) {

        String protocol = destination.getProtocol();
        // The protocol comparison is case-sensitive, so the URL must carry a lowercase "http" or
        // "https".
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            throw new IllegalArgumentException("Only HTTP and HTTPS URLs are supported. The specified URL cannot be processed.");
        }

        // Set before the conversation is built. From here on every configuring setter throws
        // IllegalStateException, even if construction below fails.
        configured = true;

        HttpConversationImpl conversation = new HttpConversationImpl(destination, this, maximumRestarts, defaultFlowListener);
        conversation.setTextBasedResponseDetector(detector);
        return conversation;
    }


    /**
     * Create a copy of this manager.
     * <p>
     * The copy is a different instance with the same filters, listeners, trust and key managers, observers, response detector and
     * maximum restarts.
     * </p>
     *
     * @return A copy of this manager.
     */
    public HttpConversationManager copy() {

        // The copy is built through its public setters while still unconfigured. Closed settings
        // are not carried over, so the copy starts with all settings open. Trust and key manager
        // lists are shared with this manager, not duplicated.
        final HttpConversationManager copy = new HttpConversationManager(this.context);

        if (getRequestFilterChain() != null) {
            copy.requestFilters = new ArrayList<IRequestFilter>(getRequestFilterChain());
        }

        if (getResponseFilterChain() != null) {
            copy.responseFilters = new ArrayList<IResponseFilter>(getResponseFilterChain());
        }

        copy.setDefaultFlowListener(defaultFlowListener);
        copy.setHostnameVerifierListener(hostnameVerifierListener);
        // Passing the current listener keeps this manager's choice. When it is this manager's
        // default listener, the copy uses that object instead of its own default.
        copy.setSSLSocketFactoryListener(sslSocketFactoryListener);
        copy.trustManagers = trustManagers;
        copy.keyManagers = keyManagers;
        copy.setProxyProviderListener(proxyProviderListener);

        // Observers are copied under the same lock used when observers are first created and when
        // a flow snapshots them.
        synchronized (this) {
            if (observers != null) {
                copy.observers = new Vector<IObserver>(observers);
            }
        }

        copy.setDefaultTextBasedResponseDetector(detector);
        copy.setDefaultMaximumRestarts(maximumRestarts);

        return copy;
    }

    /**
     * Get access to the list of filters kept by this manager instance.
     * <p>
     * Cannot be set using a setter method to prevent possible issues when {@link IHttpConversation} was already created and in use.
     * Instead of setting a new one using setter, the existing list can be easily modified using its interface.
     * </p>
     *
     * @return The instance of filter list.
     */
    public List<IRequestFilter> getRequestFilterChain() {
        return this.requestFilters;
    }

    /**
     * Get access to the list of filters kept by this manager instance.
     * <p>
     * Cannot be set using a setter method to prevent possible issues when {@link IHttpConversation} was already created and in
     * use. Instead of setting a new one using setter, the existing list can be easily modified using its interface.
     * </p>
     *
     * @return The instance of filter list.
     */
    public List<IResponseFilter> getResponseFilterChain() {
        return this.responseFilters;
    }


    /**
     * Closes provided settings, so they can no longer be changed.
     *
     * @param settings settings to be closed
     */
    public void closeSettings(final Setting... settings) {

        // A null or empty call is ignored. Closing is permanent: nothing removes settings from
        // closedSettings.
        if (settings == null || settings.length == 0) {
            return;
        }

        if (this.closedSettings == null) {
            this.closedSettings = EnumSet.noneOf(Setting.class);
        }

        for (final Setting setting : settings) {
            this.closedSettings.add(setting);
        }
    }

    /**
     * Start processing of connection.
     *
     * @param item
     */
    CancellationCallback startConversation(final HttpConversationImpl item) {

        final ConversationFlow flow = new ConversationFlow(item);

        // Each start creates a new flow. With the default executor every conversation gets its own
        // new thread.
        this.executor.execute(new DelegatingRunnable(flow));

        return flow;
    }

    /**
     * Runs the conversation flow and releases the reference to it afterwards.
     */
    private static final class DelegatingRunnable implements Runnable {

        private ConversationFlow flow;

        private DelegatingRunnable(final ConversationFlow flow) {
            this.flow = flow;
        }

        @Override
        public void run() {

            try {
                this.flow.run();
            } finally {
                // The flow reference is dropped after running, so an executor that keeps finished
                // runnables does not also keep the conversation alive.
                this.flow = null;
            }
        }
    }

    /**
     * Conversation implementation.
     */
    private final class ConversationFlow implements Runnable, CancellationCallback {

        /**
         * Elapsed time meter ID for handling the whole {@link IHttpConversation}.
         */
        private static final String IID_CONVERSATION = "__httpc_conversation";

        /**
         * Elapsed time meter ID for handling one iteration of {@link IHttpConversation}.
         */
        private static final String IID_CONVERSATION_ITER = "__httpc_conversationIteration";

        /**
         * Elapsed time meter ID for handling the filter chain.
         */
        private static final String IID_REQFILTERS = "__httpc_requestFilterChain";

        /**
         * Elapsed time meter ID for handling the filter chain.
         */
        private static final String IID_RESPFILTERS = "__httpc_responseFilterChain";

        /**
         * Elapsed time meter ID for handling the request transmission.
         */
        private static final String IID_REQTRANSMIT = "__httpc_transmitRequest";

        /**
         * Elapsed time meter ID for handling the final response evaluation.
         */
        private static final String IID_RESPEVAL = "_httpc_responseFinalEval";

        /**
         * Elapsed time meter ID for handling the response pre-processing (= creating InputStream handles and such)
         */
        private static final String IID_RESPPROCESS = "__httpc_responsePreProcess";

        /**
         * Elapsed time meter ID for handling the network transmission.
         */
        private static final String IID_NETWORK = "__httpc_network";

        /**
         * Internal connection.
         */
        private final HttpConversationImpl conversation;

        /**
         * Flag informing if filters and listeners can modify headers and parameters or not. This flag is usually switched for the first time
         * just before transmission begins.
         */
        private boolean requestHeadersParamsModifiable = true;

        /**
         * Headers.
         */
        private final Map<String, String> requestHeaders;

        /**
         * Request parameters (can be initialized during creation of {@link ISendEvent}).
         */
        private final Map<String, String> requestParameters;

        /**
         * Currently remaining number of restarts for this {@link IHttpConversation}.
         */
        private int restartCount;

        /**
         * Indicator of external cancellation.
         */
        private volatile boolean cancelledExternally;

        /**
         * Context of the conversation.
         */
        private final ContextImpl conversationContext = new ContextImpl(IContext.Scope.CONVERSATION);

        /**
         * ID prepended to each logging message related to this flow.
         */
        private final String logTag;

        /**
         * Number of bytes received in the response.
         */
        private long responseByteCount;

        @SuppressWarnings("rawtypes")
        private TraceInfo traceInfo;
        private E2ETraceRequest traceRequest;

        /**
         * Flag indicating if logging at debug level is enabled. Cached here to optimize performance.
         */
        private final boolean logDebugEnabled;

        /**
         * Flag indicating if logging at warning level is enabled. Cached here to optimize performance.
         */
        private final boolean logWarningEnabled;

        /**
         * Flag indicating if logging at error level is enabled. Cached here to optimize performance.
         */
        private final boolean logErrorEnabled;

        /**
         * Array of key managers to be used by SSL layer. The array is instantiated just if the relative list is set.
         */
        private final X509KeyManager[] keyManagers;

        /**
         * Array of trust managers to be used by SSL layer. The array is instantiated just if the relative list is set.
         */
        private final X509TrustManager[] trustManagers;

        /**
         * List of observers or {@code null} if there are no observers.
         */
        private final List<IObserver> observers;

        /**
         * Constructor with initialization of data.
         *
         * @param item conversation with initialized data
         */
        private ConversationFlow(final HttpConversationImpl item) {

            this.conversation = item;
            // The restart limit is read when the flow is created, so later changes to the
            // conversation do not affect a running flow.
            this.restartCount = item.getMaximumRestarts();

            // initialize request headers and parameters
            this.requestHeaders = item.getRequestHeaders();
            this.requestParameters = item.getRequestParameters();

            // initialize context
            this.conversationContext.name = item.getName();

            // initialize logging methods internal variables
            this.logTag = "[Conversation -" + HttpConversationManager.CONVERSATION_ID.getAndIncrement() + "] ";
            // Log levels are read once per flow, so level changes during a conversation take
            // effect only for later conversations.
            this.logDebugEnabled = ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel());
            this.logWarningEnabled = ClientLogLevel.WARNING.isEnabled(logger.getLogLevel());
            this.logErrorEnabled = ClientLogLevel.ERROR.isEnabled(logger.getLogLevel());

            // Observers are snapshotted under the manager lock, the same lock copy() uses.
            // Observers added later do not affect a conversation that is already created.
            synchronized (HttpConversationManager.this) { // copy observers under the manager lock
                if (HttpConversationManager.this.observers == null) {
                    this.observers = null;
                } else {
                    this.observers = new ArrayList<IObserver>(HttpConversationManager.this.observers); //although they are already Vector and synchronized it is better to have them in our own local list cached for the duration of this connection
                }
            }

            final Collection<IClientCertificateObserver> clientCertificateObservers = getObserversByType(IClientCertificateObserver.class);
            // The arrays are copied from the manager lists when the flow is created. Managers
            // added afterwards are not seen, and a list never filled stays null.
            if (HttpConversationManager.this.keyManagers != null) {
                this.keyManagers = HttpConversationManager.this.keyManagers.toArray(new X509KeyManager[HttpConversationManager.this.keyManagers.size()]);
                // Key managers are wrapped only when client certificate observers exist. Otherwise
                // the configured managers are passed to the SSL layer unchanged.
                if (! clientCertificateObservers.isEmpty()) {
                    for (int i = 0; i < this.keyManagers.length; i++) {
                        this.keyManagers[i] = new InstrumentedKeyManager(logger, this.logErrorEnabled, HttpConversationManager.this.getName(), item.getName(), item.getURL(), this.keyManagers[i], clientCertificateObservers);
                    }
                }
            } else {
                this.keyManagers = null;
            }
            this.trustManagers = HttpConversationManager.this.trustManagers != null ? HttpConversationManager.this.trustManagers.toArray(new X509TrustManager[HttpConversationManager.this.trustManagers.size()]) : null;
        }

        @Override
        public void cancel() {
            this.cancelledExternally = true;
        }

        @Override
        public boolean isCancelled() {
            return this.cancelledExternally;
        }

        /**
         * Start processing of the parameters.
         */
        @Override
        public void run() {

            // tracking whole HTTP conversation ETM metric
            if (ETMChecker.isETMPresent()) {
                ElapsedTimeMeter.getInstance().start(IID_CONVERSATION, "HTTP Conversation Flow", false);
            }

            // ETM timing started above is stopped in the matching finally, so the conversation
            // meter is closed even when the flow throws.
            try { // the whole processing must be wrapped with try for 'finally'

                final URL requestUrl = this.conversation.getURL();
                URL destination = requestUrl;
                int redirects = 0;

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been started. Request URL: " + requestUrl);
                }

            allRequestIterations:
                for (int reqNumber = 0; ; ) {

                    reqNumber++;

                    if (ETMChecker.isETMPresent()) {

                        // The iteration meter is stopped and restarted for each pass. The last
                        // iteration's meter is not stopped in this method.
                        if (reqNumber > 1) {
                            ElapsedTimeMeter.getInstance().stop(IID_CONVERSATION_ITER);
                        }

                        ElapsedTimeMeter.getInstance().start(IID_CONVERSATION_ITER, "Iteration no. " + reqNumber, false);
                    }

                    final E2ETrace e2eTrace = Supportability.getInstance().getE2ETrace();
                    if (e2eTrace != null) {
                        this.traceRequest = e2eTrace.startRequest();
                        if (this.traceRequest != null) {
                            this.traceInfo = this.traceRequest.getTraceInfo();
                            // The byte count is reset per iteration only when a trace request
                            // exists. MonitoringInputStream adds to it only in that case as well.
                            this.responseByteCount = 0;
                        }
                    }

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "HTTP request started.", this.traceInfo);
                    }

                    HttpURLConnection urlConn = null;

                    final SendEvent sendEvent = new SendEvent();

                    // invoke request filter chain before sending any request headers
                    if (ETMChecker.isETMPresent()) {
                        ElapsedTimeMeter.getInstance().start(IID_REQFILTERS, "Request Filter chain execution", false);
                    }
                    // true means the request filters or an external cancel stopped the
                    // conversation. No connection has been opened yet, so nothing needs closing.
                    if (this.filterRequest(sendEvent)) {
                        break allRequestIterations;
                    }

                    try {

                        if (ETMChecker.isETMPresent()) {
                            ElapsedTimeMeter.getInstance().next(IID_REQTRANSMIT, "Request transmission");
                        }

                        urlConn = this.transmitRequest(sendEvent, destination);
                        // null means a listener or an external cancel stopped the request.
                        // transmitRequest has already disconnected in that case.
                        if (urlConn == null) {
                            break allRequestIterations;
                        }

                        final PrepareResponseResult result = this.prepareForResponse(urlConn, sendEvent);

                        try {

                            if (ETMChecker.isETMPresent()) {
                                ElapsedTimeMeter.getInstance().start(IID_RESPFILTERS, "Response Filter chain execution (iteration no. " + reqNumber + ")", false);
                            }

                            // invoke response filter chain
                            final int responseFilterStatus = this.filterResponse(result);

                            if (responseFilterStatus > 0) {
                                break allRequestIterations;
                            }

                            // A negative status means restart. The headers and parameters become
                            // modifiable again so request filters can change them on the next
                            // iteration, and the loop goes back to the original request URL even
                            // if redirects had moved it.
                            if (responseFilterStatus < 0) {
                                this.requestHeadersParamsModifiable = true;
                                // a restart begins again at the original URL
                                destination = requestUrl;
                                redirects = 0;
                                continue allRequestIterations;
                            }

                            if (ETMChecker.isETMPresent()) {
                                ElapsedTimeMeter.getInstance().next(IID_RESPEVAL, "Response final evaluation");
                            }

                            int responseCode = result.receiveEvent.getResponseStatusCode();
                            // Every 3xx except 304 Not Modified is followed here by hand, up to
                            // MAX_REDIRECTS in a row. Exactly one Location header is required;
                            // zero or several, or one redirect too many, end the conversation
                            // through the IOException handler below.
                            if (responseCode != 304 && responseCode >= 300 && responseCode < 400) { //redirect
                                if (++redirects > MAX_REDIRECTS) {
                                    throw new IOException("Too many redirects (" + MAX_REDIRECTS + ")");
                                }
                                List<String> locations = result.receiveEvent.getResponseHeaders().get("Location");
                                if (locations == null || locations.size() != 1) {
                                    throw new IOException("No or more than one location header in redirect message");
                                }
                                String location = locations.get(0);
                                if (location.length() > 0 && location.charAt(0) == '/') {
                                    // build absolute URL from the relative location
                                    if (destination.getPort() > 0) {
                                        location = destination.getProtocol() + "://" + destination.getHost() + ":" + destination.getPort() + location;
                                    } else {
                                        location = destination.getProtocol() + "://" + destination.getHost() + location;
                                    }
                                }
                                // new URL() throws MalformedURLException, an IOException, for an
                                // unparseable location, so it ends the conversation like other I/O
                                // errors.
                                destination = new URL(location);
                                // The redirect target is checked only when a whitelist is set.
                                // With no whitelist, every redirect target is followed.
                                if (redirectWhitelist != null && !redirectWhitelist.isValid(destination)) {
                                    throw new InvalidRedirectUrlException(destination);
                                }
                                // Like a restart, a redirect reopens headers and parameters for
                                // modification. Unlike a restart, it does not consume
                                // restartCount.
                                this.requestHeadersParamsModifiable = true;
                                // The continue still runs the inner finally (stream close) and the
                                // outer finally (disconnect, trace end) for the current response
                                // before the next iteration.
                                continue allRequestIterations;
                            }

                            this.processResponse(result);

                        } finally {

                            if (this.traceRequest != null) {
                                this.traceRequest.setByteCountReceived(this.responseByteCount);
                                if (this.logDebugEnabled) {
                                    logger.logDebug(this.logTag + "HTTP response has been processed.", this.traceInfo);
                                }
                            }

                            // Cookie acceptance is switched off while the response stream is
                            // closed and switched back on in the finally. Cookie handling
                            // triggered by the close is thereby skipped, and acceptance is
                            // restored even if close throws.
                            SAPCookieManager.getInstance().setAcceptingCookies(false);
                            try {
                                result.originalStream.close();
                            } finally {
                                SAPCookieManager.getInstance().setAcceptingCookies(true);
                            }
                        }

                        // Reaching here means the response was processed and the conversation is
                        // complete. Only a restart or redirect repeats the loop.
                        break allRequestIterations;

                    } catch (final IOException e) {

                        // Every IOException from transmission, response handling, redirect checks
                        // or filters ends the whole conversation with no retry. The flow listener
                        // gets onCommunicationError before onCompletion.
                        if (this.conversation.flowListener != null) {
                            this.conversation.flowListener.onCommunicationError(e);
                        }

                        if (this.logErrorEnabled) {
                            logger.logError(this.logTag + "IOException occured during connecting to the server", e, this.traceInfo);
                        }

                        break allRequestIterations;

                    } finally {

                        if (this.traceRequest != null) {
                            this.traceRequest.endRequest();
                            if (this.logDebugEnabled) {
                                logger.logDebug(this.logTag + "HTTP request finished.", this.traceInfo);
                            }
                        }

                        if (urlConn != null) {
                            // The same cookie guard is applied around disconnect, with the same
                            // restore in the finally.
                            SAPCookieManager.getInstance().setAcceptingCookies(false);
                            try {
                                urlConn.disconnect();
                            } finally {
                                SAPCookieManager.getInstance().setAcceptingCookies(true);
                            }
                        }
                    }

                } // end of main for loop

            } finally {

                // onCompletion is called on every exit path, including cancellation and errors,
                // and it is always called last.
                if (this.conversation.flowListener != null) {
                    this.conversation.flowListener.onCompletion();
                }

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been ended.");
                }

                if (ETMChecker.isETMPresent()) {
                    ElapsedTimeMeter.getInstance().stop(IID_CONVERSATION);
                }
            }
        }

        /**
         * Internal method informing code about external cancellation.
         *
         * @return True when processing has been finished because of external cancellation.
         */
        private boolean checkExternalCancellation() {

            if (this.cancelledExternally) {

                // notify flow listener
                if (this.conversation.flowListener != null) {
                    // An external cancel carries no result object, so getResult() is null.
                    this.conversation.flowListener.onExternalCancellation(new CancellationEvent(null));
                }

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been canceled externally.", this.traceInfo);
                }

                return true;
            }

            return false;
        }

        /**
         * Method setting all HTTP headers from map on the connection.
         */
        private void sendHeaders(final HttpURLConnection conn) {

            for (final Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Perform the configured request filter chain.
         *
         * @param sendEvent send event
         *
         * @return Flag indicating that the filter request operation should be stopped.
         */
        private boolean filterRequest(final SendEvent sendEvent) {

            // invoke request filter chain before sending any request headers
            if (HttpConversationManager.this.requestFilters != null) {

                final Object requestFilterResult = new IRequestFilterChain() {

                    private final Iterator<IRequestFilter> itRequestFilters = HttpConversationManager.this.requestFilters.iterator();

                    @Override
                    public Object filter() {

                        // A cancel makes the chain return null so no further filters run.
                        // checkExternalCancellation below then turns it into a stop.
                        if (ConversationFlow.this.cancelledExternally) {
                            return null;
                        }

                        if (this.itRequestFilters.hasNext()) {

                            return this.itRequestFilters.next().filter(sendEvent, this);
                        }

                        return null;
                    }

                }.filter();

                // An external cancel takes priority over a filter's cancellation result, so only
                // onExternalCancellation is reported.
                if (this.checkExternalCancellation()) {

                    return true;

                } else if (requestFilterResult != null) {

                    if (this.conversation.flowListener != null) {
                        this.conversation.flowListener.onCancellationByRequestFilter(new CancellationEvent(requestFilterResult));
                    }

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "HTTP conversation has been canceled by a request filter.", this.traceInfo);
                    }

                    return true;
                }
            }

            return false;
        }

        /**
         * Transmit the request.
         *
         * @param sendEvent the send event
         * @param destination The destination URL.
         *
         * @return An HTTP URL connection instance; if {@code null} then the request has been cancelled.
         *
         * @throws IOException
         */
        private HttpURLConnection transmitRequest(final SendEvent sendEvent, final URL destination) throws IOException {

            HttpURLConnection urlConn = null;

            // initialize proxy creator listener if registered
            Proxy dynaProxy = null;
            // A proxy from the provider listener is set on the conversation before openConnection,
            // replacing any proxy set earlier. On later iterations the provider is asked again.
            if (HttpConversationManager.this.proxyProviderListener != null) {
                dynaProxy = HttpConversationManager.this.proxyProviderListener.onConfigRequired(sendEvent);
                this.conversation.setProxy(dynaProxy);
            }

            urlConn = this.conversation.openConnection(this.requestParameters, destination);

            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "URL connection has been created.", this.traceInfo);
            }

            if (urlConn instanceof HttpsURLConnection) {
                HostnameVerifier hnv = null;
                final HttpsURLConnection sslConn = (HttpsURLConnection)urlConn;

                if (HttpConversationManager.this.hostnameVerifierListener != null) {
                    hnv = HttpConversationManager.this.hostnameVerifierListener.onConfigRequired(sendEvent);
                }

                // A null verifier from the listener leaves the connection's default verifier in
                // place.
                if (hnv != null) {
                    sslConn.setHostnameVerifier(hnv);
                }

                // ask listener for socket factory
                SSLSocketFactory factory = HttpConversationManager.this.sslSocketFactoryListener.onFactoryNeeded(sendEvent, this.trustManagers, this.keyManagers);

                if (factory != null) { // do we have some preferred?

                    sslConn.setSSLSocketFactory(factory); // set it here
                }
            }

            final boolean traceRequestNotNull = this.traceRequest != null;

            if (traceRequestNotNull) {
                this.traceRequest.markSending();
            }

            // invoke request listener
            final Object requestListenerResult;
            if (this.conversation.requestListener != null) {
                requestListenerResult = this.conversation.requestListener.onRequestHeaderSending(sendEvent);
            } else {
                requestListenerResult = null;
            }

            // A non-null result from onRequestHeaderSending cancels the request unless an external
            // cancel is already flagged. An external cancel is reported later by
            // checkExternalCancellation.
            if (!sendEvent.isCancelledExternally() && requestListenerResult != null) {

                if (this.conversation.flowListener != null) {
                    this.conversation.flowListener.onCancellationByRequestListener(new CancellationEvent(requestListenerResult));
                }

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been canceled by a request listener.", this.traceInfo);
                }

                urlConn.disconnect();

                return null;
            }

            // don't allow any more changes to be done after getting into sending state
            this.requestHeadersParamsModifiable = false;

            if (traceRequestNotNull) {
                // The trace headers are added only when an end-to-end trace is active.
                // X-SAP-CorrelationID is added on every transmission and overwrites any value a
                // filter set.
                this.requestHeaders.put("SAP-PASSPORT", this.traceRequest.getPassportHttpHeader());
                this.requestHeaders.put("X-CorrelationID", this.traceRequest.getCorrelationIDHttpHeader());
            }
            final String correlationID = Supportability.getInstance().getClientLogManager(HttpConversationManager.this.context).getSMPCorrelationId();
            this.requestHeaders.put("X-SAP-CorrelationID", correlationID);

            // send all headers defined in parameters of this method
            this.sendHeaders(urlConn);

            // getOutputStream is only requested when the connection allows output.
            // baseOutputStream being non-null is later used as the test for "a body will be sent".
            OutputStream baseOutputStream = urlConn.getDoOutput() ? urlConn.getOutputStream() : null;

            // create new stream instance for possible use (the original variable is used for checking
            // if body is about to be sent)
            final OutputStream outStream = baseOutputStream != null ? new HttpRequestOutputStream(this, baseOutputStream) : null;

            // set writer only if some message body will be sent and if a charset was specified in Content-type header or implied by a text content type
            OutputStreamWriter outWriter = null;
            if (baseOutputStream != null) { // will be some output?

                final String contentTypeHeaderList = this.requestHeaders.get("Content-Type");
                if (contentTypeHeaderList != null) {

                    // Only the first parameter starting with "charset=" is kept with the media
                    // type. For "text/xml; a=b; charset=utf-8" the string matched is "text/xml;
                    // charset=utf-8", giving UTF-8.
                    final String[] headerValues = contentTypeHeaderList.split(";");
                    if (headerValues.length > 0) {

                        String contentType = headerValues[0];
                        for (int i = 1; i < headerValues.length; i++) {

                            if (headerValues[i].trim().startsWith("charset=")) {
                                contentType += ";" + headerValues[i];
                                break;
                            }
                        }

                        final Matcher matcher = HttpConversationManager.CONTENT_TYPE_VALUES_REGEX.matcher(contentType);
                        if (matcher.matches()) { // do we have some charset decl defined in the Content-Type?

                            String charsetValue = matcher.group(2);
                            if (charsetValue == null) {
                                charsetValue = matcher.group(3);
                            }

                            // A declared charset is upper-cased. Without one, only "text/" types
                            // get ISO-8859-1. Other types get no writer, and the body must be
                            // written through the stream.
                            if (charsetValue != null) { // is a charset specified and do we support it?
                                charsetValue = charsetValue.toUpperCase();
                            } else if (contentType.startsWith("text/")) {
                                charsetValue = "ISO-8859-1";
                            }

                            if (charsetValue != null) {
                                try {
                                    // An unsupported but well-formed name leaves outWriter null
                                    // with no log. Only an illegal name throws
                                    // IllegalCharsetNameException and is logged.
                                    if (Charset.isSupported(charsetValue)) {
                                        outWriter = new OutputStreamWriter(outStream, Charset.forName(charsetValue));
                                    }
                                } catch (IllegalCharsetNameException e) {
                                    if (this.logWarningEnabled) {
                                        logger.logWarning(this.logTag + "HTTP request Content-type charsetName was =\"" + charsetValue + "\" that is illegal", e, this.traceInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The event is built before the cancel check so that the streams it wraps exist. If
            // the conversation is cancelled, the base stream is closed and the connection is
            // dropped before the body listener runs.
            TransmitEvent transmitEvent = new TransmitEvent(outStream, outWriter);

            if (this.checkExternalCancellation()) {

                if (baseOutputStream != null) {
                    baseOutputStream.close();
                }

                urlConn.disconnect();

                return null;
            }

            // perform request
            if (traceRequestNotNull) {

                // The traced request line always says HTTP/1.1, whatever version the connection
                // actually used.
                String requestLine = urlConn.getRequestMethod() + " " + destination.toExternalForm() + " " + "HTTP/1.1";
                this.traceRequest.setRequestLine(requestLine);
                this.traceRequest.setRequestHeaders(this.requestHeaders);

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "URL connection has been created.", this.traceInfo);
                }
            }

            boolean requestListenerCanceled = false;
            Object bodyListenerResult = null;

            // A CancellationException from onRequestBodySending cancels the request. Any other
            // exception propagates to run() after the finally has flushed and closed the body
            // stream.
            try {

                // invoke to modify request body (if sending body)
                if (this.conversation.requestListener != null) {
                    bodyListenerResult = this.conversation.requestListener.onRequestBodySending(transmitEvent);
                }

            } catch (final CancellationException e) {

                requestListenerCanceled = true;

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP request has been canceled.", e, this.traceInfo);
                }

            } finally {

                // The writer is flushed first so that buffered characters reach the counting
                // stream before its byte count is read for tracing.
                if (outWriter != null) {
                    outWriter.flush();
                }

                if (outStream != null) {
                    if (traceRequestNotNull) {
                        this.traceRequest.setByteCountSent(((HttpRequestOutputStream)outStream).getByteCounter());
                    }
                    baseOutputStream.flush();
                    // The body stream is closed even on cancel. Closing it completes the request
                    // body before connect() and getResponseCode() are called.
                    baseOutputStream.close();
                } else if (traceRequestNotNull) {
                    this.traceRequest.setByteCountSent(0);
                }

                if (requestListenerCanceled) {

                    if (this.conversation.flowListener != null) {
                        this.conversation.flowListener.onCancellationByRequestListener(new CancellationEvent(null));
                    }

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "HTTP conversation has been canceled by a request listener.", this.traceInfo);
                    }

                    urlConn.disconnect();
                }
            }

            if (requestListenerCanceled) {
                return null;
            }

            // A non-null body listener result cancels after the body has already been written and
            // closed, but before the response is read.
            if (bodyListenerResult != null) {

                if (this.conversation.flowListener != null) {
                    this.conversation.flowListener.onCancellationByRequestListener(new CancellationEvent(bodyListenerResult));
                }

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been canceled by a request listener.", this.traceInfo);
                }

                urlConn.disconnect();

                return null;
            }

            return urlConn;
        }

        /**
         * Connects to the server, reads the response status and prepares the response stream and reader for
         * {@link ConversationFlow#processResponse(PrepareResponseResult)}.
         *
         * @param urlConn
         * @param sendEvent
         *
         * @return The buffered response stream and the receive event.
         * @throws IOException
         */
        private PrepareResponseResult prepareForResponse(final HttpURLConnection urlConn, final SendEvent sendEvent) throws IOException {

            final InputStream baseInStream;

            // wait for reply (and ask for response charset)
            if (ETMChecker.isETMPresent()) {
                ElapsedTimeMeter.getInstance().next(IID_NETWORK, "Network transmission");
            }

            // connect() and getResponseCode() block until the server answers. This is where
            // network time is measured.
            urlConn.connect();

            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "URL connection has been established to the server.", this.traceInfo);
            }

            final int responseCode = urlConn.getResponseCode();

            if (this.traceRequest != null) {
                this.traceRequest.markSent();

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP request has been marked as sent.", this.traceInfo);
                }
            }


            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "HTTP response code = " + responseCode, this.traceInfo);
            }


            if (this.traceRequest != null) {
                this.traceRequest.setReturnCode("" + responseCode);
                this.traceRequest.markReceiving();
            }

            // Status 400 and above read the error stream. getErrorStream can return null, for
            // example when there is no error body.
            if (responseCode >= 400) {
                baseInStream = urlConn.getErrorStream();
            } else {
                baseInStream = urlConn.getInputStream();
            }

            if (ETMChecker.isETMPresent()) {
                ElapsedTimeMeter.getInstance().next(IID_RESPPROCESS, "Response processing");
            }

            final InputStream rawInputStream;
            if (this.traceRequest != null) {
                // Wrap stream to monitor received bytes.
                rawInputStream = new MonitoringInputStream(baseInStream);
            } else {
                rawInputStream = baseInStream;
            }

            // wrap input with buffered input stream, so progress listener can recognize number of bytes that will be processed
            final LinearBufferedInputStream bufferedInputStream = new LinearBufferedInputStream(rawInputStream, 8192);
            if (this.traceRequest != null) {
                this.traceRequest.markReceived();
            }
            // The reader and stream given to listeners wrap the buffered stream. The buffered
            // stream itself is returned as originalStream for mark/reset and close.
            InputStream inStream = new HttpResponseInputStream(this, bufferedInputStream);

            InputStreamReader inputReader = null;
            String actualResponseContentType = null;
            String possibleSubstitute = null;

            String responseCharset = null;
            final String contentTypeHeaderList = urlConn.getHeaderField("Content-Type");
            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "Inspecting Content-Type header for charset: " + contentTypeHeaderList, this.traceInfo);
            }

            if (contentTypeHeaderList != null) {

                final String[] headerValues = contentTypeHeaderList.split(";");
                if (headerValues.length > 0) {

                    possibleSubstitute = headerValues[0];
                    for (int i = 1; i < headerValues.length; i++) {

                        if (headerValues[i].trim().startsWith("charset=")) {
                            possibleSubstitute += ";" + headerValues[i];
                            break;
                        }
                    }

                    // Unlike the request side, the full header is matched here. possibleSubstitute
                    // then becomes just the media type, such as "text/xml" from "text/xml;
                    // charset=UTF-8". If the regex does not match, the first segment plus any
                    // charset parameter is kept as the content type.
                    final Matcher matcher = HttpConversationManager.CONTENT_TYPE_VALUES_REGEX.matcher(contentTypeHeaderList);
                    if (matcher.matches()) {

                        actualResponseContentType = matcher.group(1);
                        possibleSubstitute = actualResponseContentType;

                        String charsetValue = matcher.group(2);
                        if (charsetValue == null) {
                            charsetValue = matcher.group(3);
                        }

                        if (charsetValue != null) { // is a charset specified and do we support it?
                            // Charset handling is the same as on the request side: an explicit
                            // charset is upper-cased, "text/" defaults to ISO-8859-1, and an
                            // unsupported name yields no reader.
                            responseCharset = charsetValue.toUpperCase();
                        } else if (actualResponseContentType.startsWith("text/")) {
                            responseCharset = "ISO-8859-1";
                        }

                        if (responseCharset != null) {
                            try {
                                if (Charset.isSupported(responseCharset)) {
                                    inputReader = new InputStreamReader(inStream, Charset.forName(responseCharset));
                                }
                            } catch (IllegalCharsetNameException e) {
                                if (this.logWarningEnabled) {
                                    logger.logWarning(this.logTag + "HTTP response Content-type charsetName was =\"" + responseCharset + "\" that is illegal", e, this.traceInfo);
                                }

                            }
                        }
                    }
                }
            }

            if (this.logDebugEnabled) {

                if (responseCharset != null) {
                    logger.logDebug(this.logTag + "Charset after inspection of Content-Type header: " + responseCharset, this.traceInfo);
                } else {
                    logger.logDebug(this.logTag + "No charset could be detected from the Content-Type header.", this.traceInfo);
                }

            }

            Map<String, String> requestHeaders = null;

            if (this.traceRequest != null) {

                final Map<String, List<String>> headerFields = urlConn.getHeaderFields();
                requestHeaders = new HashMap<String, String>();
                for (final String each : headerFields.keySet()) {
                    // Trace headers are stored as the List.toString() form of each value list, for
                    // example "[a, b]".
                    requestHeaders.put(each, headerFields.get(each).toString());
                }
                this.traceRequest.setResponseHeaders(requestHeaders);
            }

            // call detector only if no charset could be determined
            final CompositeTextBasedResponseDetector currentDetector = this.conversation.internalGetTextBasedResponseDetector();
            // The detector runs only when the header gave no usable charset. It reads from the
            // buffered stream, so it must leave that stream positioned where the listeners expect
            // it.
            if (inputReader == null && currentDetector != null) {

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "Attempting charset recognition using charset detector.", this.traceInfo);
                }

                currentDetector.useInputStream(bufferedInputStream);

                final URL responseURL = urlConn.getURL();
                final Map<String, List<String>> responseHeaders = urlConn.getHeaderFields();
                // This ReceiveEvent, with no reader, exists only for detection and is not given to
                // filters or the response listener.
                final Charset detectedCharset = currentDetector.performDetection(new ReceiveEvent(sendEvent, responseURL, responseCode, possibleSubstitute, responseHeaders, inStream, null));
                if (detectedCharset != null) {

                    inputReader = new InputStreamReader(inStream, detectedCharset);

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "Detected charset using detector: " + detectedCharset, this.traceInfo);
                    }

                } else {

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "No charset could be detected using detector", this.traceInfo);
                    }

                }
            }

            final URL responseURL = urlConn.getURL();
            final Map<String, List<String>> responseHeaders = urlConn.getHeaderFields();
            ReceiveEvent receiveEvent = new ReceiveEvent(sendEvent, responseURL, responseCode, possibleSubstitute, responseHeaders, inStream, inputReader);

            return new PrepareResponseResult(bufferedInputStream, receiveEvent);
        }

        /**
         * Perform the configured response filter chain.
         *
         * @param prepareResponseResult the prepare reponse result
         *
         * @return A non-zero value if some pre-defined status has been chosen by a filter:
         * <ul>
         * <li>{@code -1} means a conversation restart has been chosen</li>
         * <li>Any positive value means that the conversation should be cancelled</li>
         * </ul>
         * A return value of {@code 0} means no special status has been chosen.
         * @throws IOException
         */
        private int filterResponse(final PrepareResponseResult prepareResponseResult) throws IOException {

            if (HttpConversationManager.this.responseFilters == null) {
                return 0;
            }

            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "Invoking request filter chain.", this.traceInfo);
            }

            // mark for possible stream reset
            // filter chain execution
            final Object result = new IResponseFilterChain() {
                // Iterates the manager's live filter list, not a copy. The list returned by
                // getRequestFilterChain/getResponseFilterChain must not be changed while a
                // conversation is filtering.
                private final Iterator<IResponseFilter> itResponseFilters = HttpConversationManager.this.responseFilters.iterator();
                private boolean first = true;

                @Override
                public Object filter() throws IOException {

                    // Once an external cancel is seen, the chain returns null instead of calling
                    // further filters. filterResponse then reports the cancel through
                    // checkExternalCancellation.
                    if (ConversationFlow.this.cancelledExternally) {
                        return null;
                    }

                    // continue processing the chain of receivers
                    if (this.itResponseFilters.hasNext()) {

                        // The first filter needs no reset because nothing has been read from the
                        // stream yet, and no mark has been set before it.
                        if (this.first) {
                            this.first = false;
                        } else { // reset when not the very first listener is used
                            // Every filter after the first starts by rewinding to the mark set
                            // before the previous filter. Each filter therefore sees the response
                            // body from its first byte, however much an earlier filter read.
                            prepareResponseResult.originalStream.reset();
                        }

                        // unlimited
                        prepareResponseResult.originalStream.mark(Integer.MAX_VALUE);
                        try {
                            return this.itResponseFilters.next().filter(prepareResponseResult.receiveEvent, this);
                        } finally {
                            // This reset runs even when a filter throws or returns early, so the
                            // next filter, and the response listener after the chain, see the body
                            // from the start.
                            prepareResponseResult.originalStream.reset();
                        }
                    }

                    return null;
                }

            }.filter();

            if (this.logDebugEnabled) {
                logger.logDebug(this.logTag + "Finished request filter chain.", this.traceInfo);
            }

            if (this.checkExternalCancellation()) {
                // Return value 1 makes run() leave the request loop. It is used for external
                // cancel, restart limit and filter cancel alike, so the caller cannot tell them
                // apart by value.
                return 1;
            }

            // RESTART_SIGNAL is compared by identity, so a filter must return that exact constant
            // to ask for a restart.
            if (result == IResponseFilter.RESTART_SIGNAL) {

                // restartCount starts at the conversation's maximum and counts down. With a
                // maximum of 3, the fourth restart request ends the conversation with
                // onMaximumRestartsReached and is reported as a cancel (1).
                if (this.restartCount == 0) {

                    if (this.conversation.flowListener != null) {
                        this.conversation.flowListener.onMaximumRestartsReached(new CancellationEvent(result));
                    }

                    if (this.logDebugEnabled) {
                        logger.logDebug(this.logTag + "HTTP conversation restart maximum (" + this.conversation.getMaximumRestarts() + ") reached.", this.traceInfo);
                    }

                    return 1;
                }

                // The count is only decremented when a restart is granted, so a maximum of 0
                // allows no restarts at all.
                --this.restartCount;
                return -1;
            }

            // result is some object for which a cancellation was requested
            if (result != null) {

                if (this.conversation.flowListener != null) {
                    this.conversation.flowListener.onCancellationByResponseFilter(new CancellationEvent(result));
                }

                if (this.logDebugEnabled) {
                    logger.logDebug(this.logTag + "HTTP conversation has been canceled by a response filter.", this.traceInfo);
                }

                return 1;
            }

            return 0;
        }

        /**
         * Process the response.
         *
         * @param prepareResponseResult the prepare reponse result
         *
         * @throws IOException
         */
        private void processResponse(PrepareResponseResult prepareResponseResult) throws IOException {

            if (this.checkExternalCancellation()) {
                return;
            }

            // responseListener is called without a null check, so a conversation reaching this
            // point must have a response listener.
            this.conversation.responseListener.onResponseReceived(prepareResponseResult.receiveEvent);
        }

        @SuppressWarnings("unchecked")
        private <T extends IObserver> Collection<T> getObserversByType(final Class<T> clazz) {

            if (this.observers == null) {
                return new ArrayList<T>();
            }

            if (clazz == null) {
                // A null type returns all observers, cast unchecked to the requested type.
                return (Collection<T>) new ArrayList<IObserver>(this.observers);
            }

            final List<T> collection = new ArrayList<T>();
            for (IObserver each : this.observers) {
                // Matching uses the runtime class, so observers implementing a subinterface are
                // included.
                if (clazz.isAssignableFrom(each.getClass())) {
                    collection.add((T)each);
                }
            }
            return collection;
        }

        /**
         * Client-based implementation of the event based on {@link ITransmitEvent}.
         */
        private final class TransmitEvent extends SendEvent implements ITransmitEvent {

            private final OutputStream stream;
            private final OutputStreamWriter writer;

            /**
             * Constructor with the request body stream and writer.
             *
             * @param stream
             * @param writer
             */
            private TransmitEvent(final OutputStream stream, final OutputStreamWriter writer) {

                this.stream = stream;
                this.writer = writer;
            }

            @Override
            public OutputStream getStream() {
                return this.stream;
            }

            @Override
            public OutputStreamWriter getWriter() {
                return this.writer;
            }
        }

        /**
         * Cached callback invocation data.
         */
        private class SendEvent extends BaseEvent implements ISendEvent {

            /**
             * Default constructor of initialized object.
             */
            private SendEvent() {
            }

            @Override
            public final URL getRequestURL() {
                return ConversationFlow.this.conversation.getURL();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // Each call returns a new wrapper over the same flow-owned map. Writes through it
                // change the headers that sendHeaders will send.
                return new InternalMap<String, String>(ConversationFlow.this.requestHeaders);
            }

            @Override
            public Map<String, String> getRequestParameters() {
                return new InternalMap<String, String>(ConversationFlow.this.requestParameters);
            }

            @Override
            public HttpMethod getMethod() {
                return ConversationFlow.this.conversation.getMethod();
            }

            /**
             * Map wrapper that is open until there are some possible changes to the headers or request parameters.
             * After the change starts the map is a regular {@link Collections#unmodifiableMap(Map)}.
             *
             * @param <K>
             * @param <V>
             */
            private class InternalMap<K, V> implements Map<K, V> {

                private final Map<K, V> originalMap;
                private final Map<K, V> closedMap;

                private InternalMap(final Map<K, V> protectedMap) {
                    this.originalMap = protectedMap;
                    // The unmodifiable view shares the same backing map, so changes made while
                    // open remain visible after closing.
                    this.closedMap = Collections.unmodifiableMap(protectedMap);
                }

                @Override
                public void clear() {
                    getMap().clear();
                }

                @Override
                public boolean containsKey(final Object key) {
                    return getMap().containsKey(key);
                }

                @Override
                public boolean containsValue(final Object value) {
                    return getMap().containsValue(value);
                }

                @Override
                public Set<Entry<K, V>> entrySet() {
                    return getMap().entrySet();
                }

                @Override
                public boolean equals(final Object o) {
                    return getMap().equals(o);
                }

                @Override
                public V get(final Object key) {
                    return getMap().get(key);
                }

                @Override
                public int hashCode() {
                    return getMap().hashCode();
                }

                @Override
                public boolean isEmpty() {
                    return getMap().isEmpty();
                }

                @Override
                public Set<K> keySet() {
                    return getMap().keySet();
                }

                @Override
                public V put(final K key, final V value) {
                    return getMap().put(key, value);
                }

                @Override
                public void putAll(final Map<? extends K, ? extends V> m) {
                    getMap().putAll(m);
                }

                @Override
                public V remove(final Object key) {
                    return getMap().remove(key);
                }

                @Override
                public int size() {
                    return getMap().size();
                }

                @Override
                public Collection<V> values() {
                    return getMap().values();
                }

                private Map<K, V> getMap() {
                    // The wrapper decides on every call whether to write through or be read-only.
                    // Maps handed out to filters and listeners become unmodifiable once
                    // transmission starts, even if they were obtained earlier, and become writable
                    // again on restart or redirect.
                    return ConversationFlow.this.requestHeadersParamsModifiable ? this.originalMap : this.closedMap;
                }
            }
        }

        /**
         * Client-based implementation of the cancellation event based on {@link ICancellationEvent}.
         */
        private final class CancellationEvent extends BaseEvent implements ICancellationEvent {

            private final Object result;

            private CancellationEvent(final Object result) {
                this.result = result;
            }

            @Override
            public Object getResult() {
                return this.result;
            }
        }

        /**
         * Client-based implementation of the event based on {@link IReceiveEvent}.
         */
        private final class ReceiveEvent extends BaseEvent implements IReceiveEvent {

            private final ISendEvent sendEvent;
            private final URL responseUrl;
            private final int responseStatusCode;
            private final String responseContentType;
            private final Map<String, List<String>> responseHeaders;
            private final InputStream stream;
            private final InputStreamReader reader;

            /**
             * Constructor of initialized object (the top level interface type cannot be used).
             *
             * @param sendEvent        send event holding all send related information
             * @param responseUrl          tells the real URL address of response, which can be different address then the one dsired
             * @param responseStatusCode
             * @param responseContentType
             * @param responseHeaders  map of received response headers
             * @param stream
             * @param reader
             */
            private ReceiveEvent(final ISendEvent sendEvent, final URL responseUrl, final int responseStatusCode, final String responseContentType, final Map<String, List<String>> responseHeaders, final InputStream stream, final InputStreamReader reader) throws IOException {

                this.sendEvent = sendEvent;
                this.responseUrl = responseUrl;
                this.responseStatusCode = responseStatusCode;
                this.responseContentType = responseContentType;
                // Lookups ignore case, so getResponseHeaders().get("Location") works whatever case
                // the server used. HttpURLConnection reports the status line under a null key,
                // which is stored here as "".
                this.responseHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                    this.responseHeaders.put(entry.getKey() == null ? "" : entry.getKey(), entry.getValue());
                }
                this.stream = stream;
                this.reader = reader;
            }

            @Override
            public ISendEvent getSendEvent() {
                return this.sendEvent;
            }

            @Override
            public URL getResponseURL() {
                return this.responseUrl;
            }

            @Override
            public int getResponseStatusCode() {
                return this.responseStatusCode;
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return this.responseHeaders;
            }

            @Override
            public InputStream getStream() {
                return this.stream;
            }

            @Override
            public InputStreamReader getReader() {
                return this.reader;
            }

            @Override
            public String getContentType() {
                return this.responseContentType;
            }
        }

        /**
         * Client-based implementation of the base event based on {@link IBaseEvent}.
         */
        private class BaseEvent implements IBaseEvent {

            @Override
            public final IContext getManagerContext() {
                return managerContext;
            }

            @Override
            public final IContext getConversationContext() {
                return conversationContext;
            }

            @Override
            public final boolean isCancelledExternally() {
                return cancelledExternally;
            }

            @Override
            public <T extends IObserver> Collection<T> getObserversByType(final Class<T> clazz) {
                return ConversationFlow.this.getObserversByType(clazz);
            }
        }

        /**
         * Wrapper for response result.
         */
        private final class PrepareResponseResult {

            private final InputStream originalStream;
            private final ReceiveEvent receiveEvent;

            private PrepareResponseResult(final InputStream originalStream, final ReceiveEvent receiveEvent) {
                this.originalStream = originalStream;
                this.receiveEvent = receiveEvent;
            }
        }

        /**
         * Count all bytes read successfully.
         */
        private final class MonitoringInputStream extends FilterInputStream {

            protected MonitoringInputStream(final InputStream in) {

                super(in);
            }

            @Override
            public int read() throws IOException {

                final int result = super.read();
                // Only successful reads are counted. End of stream (-1) and zero-length reads add
                // nothing.
                if (result >= 0) ConversationFlow.this.responseByteCount++;
                return result;
            }

            @Override
            public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {

                final int result = super.read(buffer, byteOffset, byteCount);
                if (result > 0) ConversationFlow.this.responseByteCount += result;
                return result;
            }
        }
    }

    private static class InstrumentedKeyManager implements X509KeyManager {

        private final ClientLogger logger;

        private final boolean logErrorEnabled;

        private final String managerName;

        private final String conversationName;

        private final URL requestUrl;

        private final X509KeyManager keyManager;

        private final Collection<IClientCertificateObserver> observers;

        private InstrumentedKeyManager(final ClientLogger logger, final boolean logErrorEnabled, final String managerName, final String conversationName, final URL requestUrl, X509KeyManager keyManager, final Collection<IClientCertificateObserver> observers) {
            this.logger = logger;
            this.logErrorEnabled = logErrorEnabled;
            this.managerName = managerName;
            this.conversationName = conversationName;
            this.requestUrl = requestUrl;
            this.keyManager = keyManager;
            this.observers = observers;
        }

        @Override
        public String chooseClientAlias(final String[] keyTypes, final Principal[] issuers, final Socket socket) {
            // Observers are told only when a client alias was actually chosen. An exception from
            // one observer is logged and does not stop the others or the handshake.
            String alias = this.keyManager.chooseClientAlias(keyTypes, issuers, socket);
            if (alias != null) {
                for (final IClientCertificateObserver observer : this.observers) {
                    try {
                        observer.observeClientCertificate(this.managerName, this.conversationName, this.requestUrl, this.keyManager, alias);
                    } catch (Exception ex) {
                        if (this.logErrorEnabled) this.logger.logError("Error occured when invoking client certificate observer: " + observer, ex);
                    }
                }
            }
            return alias;
        }

        @Override
        public String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
            return this.keyManager.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(final String alias) {
            return this.keyManager.getCertificateChain(alias);
        }

        @Override
        public String[] getClientAliases(final String keyType, final Principal[] issuers) {
            return this.keyManager.getClientAliases(keyType, issuers);
        }

        @Override
        public String[] getServerAliases(final String keyType, final Principal[] issuers) {
            return this.keyManager.getServerAliases(keyType, issuers);
        }

        @Override
        public PrivateKey getPrivateKey(final String alias) {
            return this.keyManager.getPrivateKey(alias);
        }
    }

    private static final String ALREADY_CONFIGURED_MESSAGE = "Manager cannot be configured after create() has been called.";

    private static final String SETTING_IS_CLOSED_MESSAGE = "This setting has been closed using closeSettings().";
}
