/*
 * Supplies app-wide client logging and end-to-end trace managers, each created by reflection from
 * a class name read from a properties asset, or from a built-in default name. One lazily created
 * instance holds all state. getClientLogger and getClientLogManager go through initClientLogger,
 * and getE2ETraceManager goes through initE2ETrace. Both share loadConfig, so the asset is read at
 * most once. Each init first loads its implementation under a double-checked lock and throws
 * IllegalStateException if none could be created, then runs the manager's own init exactly once.
 * getE2ETrace triggers no loading at all.
 */
package com.sap.smp.client.supportability;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.sap.smp.client.version.supportabilityfacade.ComponentVersion;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Central access point for supportability functionality implementations.
 * The implementation of the different supportability areas like logging and tracing
 * need to provide for those APIs.
 *
 * <h2>Integration</h2>
 * The Supportability class is configured in the <code>sap-supportability.properties</code> file.
 * That file must be present in the assets directory of the app.
 * It points to the fully qualified class names to use for providing the implementations
 * of the APIs. The following table lists the supported properties in that file:
 * <table border="1">
 * <tr><th>Key</th><th>Value</th></tr>
 * <tr><td><code>clientLogManager</code></td><td>Fully qualified name of class implementing the <code>ClientLogManager</code> interface.</td></tr>
 * <tr><td><code>e2eTraceManager</code></td><td>Fully qualified name of class implementing the <code>E2ETraceManager</code> interface.</td></tr>
 * </table>
 *
 * <h2>Default Implementations</h2>
 * If the file or a property is missing, default implementations are loaded.
 * In order to use them, the defaults must be included into an app's APK.
 */
public final class Supportability {

    /**
     * FACADE is built when getInstance first touches this holder class, and the JVM's class
     * initialization runs that construction once, even under concurrent calls.
     */
    private static final class SingletonHolder {
        private static final Supportability FACADE = new Supportability();
    }

    /**
     * Holder for the Supportability singleton instance.
     *
     * @return Supportability instance.
     */
    public static Supportability getInstance() {
        return SingletonHolder.FACADE;
    }

    /**
     * Tag for the Android log calls this class makes itself, which work before any
     * ClientLogManager exists.
     */
    private static final String TAG = "sap.Supportability";

    /**
     * Asset name opened through the application's AssetManager; a missing asset is not an error
     * and leads to the default class names.
     */
    private static final String SUPPORTABILITY_CFG = "sap-supportability.properties";

    /**
     * Used when the asset or its key is absent; these classes must be packaged in the APK,
     * otherwise loading fails and the NO_CLM or NO_ETM message is thrown.
     */
    private static final String DEFAULT_CLM = "com.sap.smp.client.supportability.log.ClientLogManagerImpl";
    private static final String DEFAULT_ETM = "com.sap.smp.client.supportability.e2e.E2ETraceManagerImpl";

    /**
     * Logger that receives this component's version line, written once by initClientLogger.
     */
    private static final String LOGGER_ID = "com.sap.smp.supportability";

    /**
     * Message of the IllegalStateException that initE2ETrace throws on every call once no trace
     * manager could be created.
     */
    private static final String NO_ETM = "No E2ETraceManager is present. Make sure you have specified an implementation in the "
            + "sap-supportability.properties file under assets or have included the default implementation libraries in the APK! "
            + "Check the Javadoc of the Supportability class for details!";

    private static final String NO_CLM = "No ClientLogManager is present. Make sure you have specified an implementation in the "
            + "sap-supportability.properties file under assets or have included the default implementation libraries in the APK! " + "Check the Javadoc of the Supportability class for details!";

    /**
     * Keys looked up in the properties asset; a null result from getProperty selects the matching
     * default class name.
     */
    private static final String PROP_CLM = "clientLogManager";
    private static final String PROP_ETM = "e2eTraceManager";

    // log all library-versions into a separate logger
    private static final String LOGGER_ID_FOR_ALL_LIBRARY = "com.sap.smp.supportability.all_libraryversions";

    // version classes whose info gets logged
    private static final String[] CLASSVERSIONS = new String[]{
            "com.sap.smp.client.version.maflogviewer.ComponentVersion",
            "com.sap.smp.client.version.mafuicomponents.ComponentVersion",
            "com.sap.smp.client.version.coreservices.ComponentVersion",
            "com.sap.smp.client.version.maflogonui.ComponentVersion",
            "com.sap.smp.client.version.maftreeview.ComponentVersion",
            "com.sap.smp.client.version.maflocaleawarecontrols.ComponentVersion",
            "com.sap.smp.client.version.maflogger.ComponentVersion",
            "com.sap.smp.client.version.elapsedtimemeter.ComponentVersion",
            "com.sap.smp.client.version.sdmdatasource.ComponentVersion",
            "com.sap.smp.client.version.cache.ComponentVersion",
            "com.sap.smp.client.version.cdsprovider.ComponentVersion",
            "com.sap.smp.client.version.connectivity.ComponentVersion",
            "com.sap.smp.client.version.smpclient.ComponentVersion",
            "com.sap.smp.client.version.commoncertificateprovider.ComponentVersion",
            "com.sap.smp.client.version.mafsettingscreen.ComponentVersion",
            "com.sap.smp.client.version.maflogonimo.ComponentVersion",
            "com.sap.smp.client.version.afariaprovider.ComponentVersion",
            "com.sap.smp.client.version.mobileplace.ComponentVersion",
            "com.sap.smp.client.version.supportabilityfacade.ComponentVersion",
            "com.sap.smp.client.version.mafextensibility.ComponentVersion",
            "com.sap.smp.client.version.usage.ComponentVersion",
            "com.sap.smp.client.version.httpconvauthflows.ComponentVersion",
            "com.sap.smp.client.version.parser.ComponentVersion",
            "com.sap.smp.client.version.mafcalendar.ComponentVersion",
            "com.sap.smp.client.version.clientlog.ComponentVersion",
            "com.sap.smp.client.version.mafsdmdatasourceadapter.ComponentVersion",
            "com.sap.smp.client.version.common.ComponentVersion",
            "com.sap.smp.client.version.federationprovider.ComponentVersion",
            "com.sap.smp.client.version.datavaultlib.ComponentVersion",
            "com.sap.smp.client.version.e2etrace.ComponentVersion",
            "com.sap.smp.client.version.odataonlinecore.ComponentVersion",
            "com.sap.smp.client.version.federation.ComponentVersion",
            "com.sap.smp.client.version.persistence.ComponentVersion",
            "com.sap.smp.client.version.odataonline.ComponentVersion",
            "com.sap.smp.client.version.clienthubsll.ComponentVersion",
            "com.sap.smp.client.version.xscriptparser.ComponentVersion",
            "com.sap.smp.client.version.request.ComponentVersion",
            "com.sap.smp.client.version.clienthubappsll.ComponentVersion",
            "com.sap.smp.client.version.odatav4onlinecore.ComponentVersion",
            "com.sap.smp.client.version.odataapi.ComponentVersion",
            "com.sap.smp.client.version.httpconversation.ComponentVersion",
            "com.sap.smp.client.version.maflogoncore.ComponentVersion",
            "com.sap.smp.client.version.mafformatters.ComponentVersion"

    };

    static {
        // print only this component's version here;
        // the versions of all libraries are logged to another logger
        Log.i(TAG, ComponentVersion.getAllInfo());
    }

    /**
     * initClientLogger receives ctx.getApplicationContext() rather than ctx itself, and throws
     * IllegalStateException when no log manager can be created, so a returned logger always comes
     * from a loaded and initialized manager.
     */
    public ClientLogger getClientLogger(final Context ctx, final String loggerName) {
        initClientLogger(ctx.getApplicationContext());
        return logMan.getLogger(loggerName);
    }

    public ClientLogManager getClientLogManager(final Context ctx) {
        initClientLogger(ctx.getApplicationContext());
        return logMan;
    }

    /**
     * Works like getClientLogManager, but for the trace manager; this is the only path that
     * creates traceMan.
     */
    public E2ETraceManager getE2ETraceManager(final Context ctx) {
        initE2ETrace(ctx.getApplicationContext());
        return traceMan;
    }

    /**
     * Loads nothing: until getE2ETraceManager has created traceMan this returns null; afterwards
     * it returns whatever the manager reports as its active trace.
     */
    public E2ETrace getE2ETrace() {
        return traceMan != null ? traceMan.getActiveTrace() : null;
    }

    /**
     * Lets only the first loadConfig caller that passes the null check open the asset, so a
     * missing file is looked up once and props then stays null for good.
     */
    private final AtomicBoolean isConfigLoadAttempted = new AtomicBoolean();
    private Properties props;

    /**
     * Volatile so the unlocked null checks in the init methods see a fully constructed manager.
     * The LoadAttempted flags stop a failed load from being repeated, and the Initialized flags
     * guard the one-time init call.
     */
    private volatile ClientLogManager logMan;
    private volatile boolean isLogManLoadAttempted;
    private final AtomicBoolean isLogManInitialized = new AtomicBoolean();

    private volatile E2ETraceManager traceMan;
    private volatile boolean isTraceManLoadAttempted;
    private final AtomicBoolean isTraceManInitialized = new AtomicBoolean();

    /**
     * Reads the asset into props. If reading fails, props has already been assigned when
     * IllegalStateException is thrown, so later calls see a non-null, possibly partial props and
     * never reread the file.
     */
    private void loadConfig(final Context ctx) {
        if (props == null) {
            if (isConfigLoadAttempted.compareAndSet(false, true)) {
                final AssetManager assets = ctx.getAssets();
                InputStream is = null;
                try {
                    is = assets.open(SUPPORTABILITY_CFG);
                } catch (IOException e) {
                    // don't try further, the properties file is not there
                }
                if (is != null) {
                    props = new Properties();
                    try {
                        props.load(is);
                    } catch (IOException e) {
                        Log.e(TAG, "Error occured reading " + SUPPORTABILITY_CFG, e);
                        throw new IllegalStateException(e);
                    } finally {
                        closeStream(is);
                    }
                }
            }
        }
    }

    /**
     * Turns a close failure into IllegalStateException; because it runs in a finally block, such
     * an exception replaces one already thrown by props.load.
     */
    private void closeStream(final InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "Error occured closing stream of " + SUPPORTABILITY_CFG, e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works in two phases. First, under the lock, it resolves and instantiates the class once.
     * isLogManLoadAttempted is set before that work, so a failure (class missing, wrong type, not
     * instantiable, or a config read error) is never retried. Second, it initializes the manager
     * and logs version information once.
     */
    private void initClientLogger(final Context ctx) {
        if (logMan == null) {
            synchronized (this) {
                if (logMan == null) {
                    if (!isLogManLoadAttempted) {
                        isLogManLoadAttempted = true;

                        loadConfig(ctx);
                        String clmClazz = null;
                        if (props != null) {
                            clmClazz = props.getProperty(PROP_CLM);
                        }
                        // Example: the asset exists but has no clientLogManager key, so
                        // getProperty returns null and DEFAULT_CLM is loaded instead.
                        if (clmClazz == null) {
                            Log.d(TAG, "Falling back to default ClientLogManager implementation.");
                            clmClazz = DEFAULT_CLM; // default
                        }
                        try {
                            Class<ClientLogManager> iface = ClientLogManager.class;
                            Class<?> clazz = Class.forName(clmClazz);
                            // Checking the type before casting means a configured class of the
                            // wrong type is only logged and leaves logMan null, instead of causing
                            // a ClassCastException.
                            if (iface.isAssignableFrom(clazz)) {
                                logMan = (ClientLogManager)clazz.newInstance();
                            } else {
                                Log.w(TAG, "ClientLogManager implementation does not implement required interfaces: " + clmClazz);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "Unable to load ClientLogManager implementation: " + clmClazz, e);
                        } catch (InstantiationException e) {
                            Log.w(TAG, "Unable to instantiate ClientLogManager implementation: " + clmClazz, e);
                        } catch (IllegalAccessException e) {
                            Log.w(TAG, "Unable to access ClientLogManager implementation for instantiation: " + clmClazz, e);
                        }
                        if (logMan != null) {
                            Log.d(TAG, "Successfully loaded ClientLogManager implementation: " + logMan.getClass());
                        }
                    }
                }
            }
        }

        // Reached on every call, so after a failed load each later call throws here.
        if (logMan == null) {
            throw new IllegalStateException(NO_CLM);
        }

        synchronized (this) {
        // The compareAndSet under the lock lets exactly one caller run init and the version
        // logging; the flag is set first, so if init throws, it is not attempted again.
        if (isLogManInitialized.compareAndSet(false, true)) {
            ClientLogger lgr;

            logMan.init(ctx);

            lgr = logMan.getLogger(LOGGER_ID);

            // Example: if this logger's level filters out INFO, the version line would be dropped;
            // the saved level is restored right after logging, so the configured level survives.
            ClientLogLevel clientLogLevel = lgr.getLogLevel();
            // need to temporarily set to a Level where the audit-entry will be output/written to the different destinations
            logMan.setLogLevel(ClientLogLevel.INFO, LOGGER_ID);
            lgr.logInfo(ComponentVersion.getAllInfo());
            logMan.setLogLevel(clientLogLevel, LOGGER_ID);

            // log versions of used libraries in a separate logger
            ClientLogger allLogger = logMan.getLogger(LOGGER_ID_FOR_ALL_LIBRARY);
            // set LogLevel to INFO to make sure the entries will be logged
            logMan.setLogLevel(ClientLogLevel.INFO, LOGGER_ID_FOR_ALL_LIBRARY);
            // However, lets only log to Console & File
            logMan.setLogDestination(EnumSet.of(ClientLogDestination.CONSOLE, ClientLogDestination.FILESYSTEM), LOGGER_ID_FOR_ALL_LIBRARY);

            allLogger.logInfo("Available SMPSDK Library Versions in this project:");
            // Each name is loaded by reflection and its static getAllInfo is invoked with a null
            // receiver. Classes missing from the app are skipped. Reflection errors are printed to
            // standard error, and the loop carries on with the next name.
            for (int i = 0; i < CLASSVERSIONS.length; i++) {
                try {
                    Class<?> aClass = Class.forName(CLASSVERSIONS[i]);
                    Method getAllInfo;
                    try {
                        getAllInfo = aClass.getMethod("getAllInfo");
                        try {
                            allLogger.logInfo(getAllInfo.invoke(null).toString());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    // libraries that are not part of the app are skipped silently
                }
            }

        }
        }
    }

    /**
     * Follows the same two-phase scheme as initClientLogger for the trace manager, except that the
     * second phase only calls init; a failed load is never retried and ends in NO_ETM on every
     * call.
     */
    private void initE2ETrace(final Context ctx) {
        if (traceMan == null) {
            synchronized (this) {
                if (traceMan == null) {
                    if (!isTraceManLoadAttempted) {
                        isTraceManLoadAttempted = true;

                        loadConfig(ctx);
                        String etmClazz = null;
                        if (props != null) {
                            etmClazz = props.getProperty(PROP_ETM);
                        }
                        if (etmClazz == null) {
                            Log.d(TAG, "Falling back to default E2ETraceManager implementation.");
                            etmClazz = DEFAULT_ETM; // default
                        }
                        try {
                            Class<E2ETraceManager> iface = E2ETraceManager.class;
                            Class<?> clazz = Class.forName(etmClazz);
                            if (iface.isAssignableFrom(clazz)) {
                                traceMan = (E2ETraceManager)clazz.newInstance();
                            } else {
                                Log.w(TAG, "E2ETraceManager implementation does not implement required interfaces: " + etmClazz);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "Unable to load E2ETraceManager implementation: " + etmClazz, e);
                        } catch (InstantiationException e) {
                            Log.w(TAG, "Unable to instantiate E2ETraceManager implementation: " + etmClazz, e);
                        } catch (IllegalAccessException e) {
                            Log.w(TAG, "Unable to access E2ETraceManager implementation for instantiation: " + etmClazz, e);
                        }
                        if (traceMan != null) {
                            Log.d(TAG, "Successfully loaded E2ETraceManager implementation: " + traceMan.getClass());
                        }
                    }
                }
            }
        }

        if (traceMan == null) {
            throw new IllegalStateException(NO_ETM);
        }

        synchronized (this) {
            // The flag is set before init runs, so init happens at most once across threads, even
            // if it throws.
            if (isTraceManInitialized.compareAndSet(false, true)) {
                traceMan.init(ctx);
            }
        }
    }
}
