package com.sap.mp.cordova.plugins.fioriclient.launchpad;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.Usage;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;

/**
 * Static holder for a single launchpad-load timer. Start, stop and the timeout threads all
 * synchronize on timeoutObj, so loadStarted, timer and globalTimerId always change together.
 */
public class LaunchpadStatistics {
    private static final String DEFAULT_TIMER_KEY = "FioriLaunchpadLoad";
    private static final String LOGGER_ID = "com.sap.mp.fioriclient.launchpadstatistics";
    private static ClientLogger logger;
    private static CordovaInterface cordova;
    private static Usage usage;
    private static Timer timer;
    private static String timerKey;
    private static boolean loadStarted;
    /**
     * Incremented on every successful stop. A timeout thread acts only if the ID it captured at
     * start still matches, so a late timeout never stops a newer timer.
     */
    private static int globalTimerId;
    private static Object timeoutObj = new Object();
    private static boolean initialized;

    /**
     * Initialize the LaunchpadStatistics, and get dependencies
     * @param context Activity context
     * @param c CordovaInterface object, needed for running in own thread
     */
    public static void initialize(Context context, CordovaInterface c) {
        cordova = c;
        logger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
        // Set only after logger is assigned, because the log helpers dereference logger whenever
        // initialized is true.
        initialized = true;

        // The Usage class may be missing at runtime, so check for it before using it
        try {
            // If this throws, usage stays null and startLoadTimer returns NOT_INITIALIZED from
            // then on.
            Class.forName("com.sap.smp.client.usage.Usage");
            usage = Usage.getInstance();
        } catch (ClassNotFoundException e) {
            logDebug("Usage is not supported");
        }
    }

    /**
     * Starts timing the launchpad load. A timer that is already running is interrupted first.
     * @param myTimerKey ID of the timer. If an empty ID is provided, then DEFAULT_TIMER_KEY will be used.
     * @param timeout Timeout in milliseconds. If set to 0 or smaller, no timeout will be performed.
     * @return LaunchpadStatisticsReturnType last call status
     */
    public static LaunchpadStatisticsReturnType startLoadTimer(String myTimerKey, int timeout) {
        synchronized (timeoutObj) {
            if (!initialized || usage == null || !usage.isInitialized()) {
                logInfo("Usage is not initialized in LaunchpadStatistics");
                return LaunchpadStatisticsReturnType.NOT_INITIALIZED;
            }

            if (loadStarted) {
                logDebug("A LaunchpadTimer is already progress, interrupting and starting a new one.");
                // Cause 0 reports no case. If this stop fails, the new timer is not started and
                // the old state is kept.
                LaunchpadStatisticsReturnType returnType = _stopLoadTimer(0, LaunchpadStatisticsInfoType.INTERRUPTED);
                if (returnType != LaunchpadStatisticsReturnType.STOPPED) {
                    logError("Couldn't stop the ongoing LaunchpadTimer: " + returnType.getMessage());
                    return returnType;
                }
            }

            // Both null and "" fall back to the default key.
            if (myTimerKey == null || myTimerKey.equals("")) {
                logDebug("No specified timer id, using default: " + DEFAULT_TIMER_KEY);
                timerKey = DEFAULT_TIMER_KEY;
            } else {
                timerKey = myTimerKey;
            }
            timer = usage.makeTimer(timerKey);

            if (timeout > 0) {
                // The interrupt stop above has already incremented globalTimerId, so this timeout
                // is bound to the new timer only.
                startTimeout(timeout, globalTimerId);
            }

            // Set last, so every early return above leaves loadStarted unchanged.
            loadStarted = true;
            return LaunchpadStatisticsReturnType.STARTED;
        }
    }

    /**
     * Stops timing the launchpad load.
     * @param cause Cause of load failure. If set to 0, no case is reported; negative values are rejected.
     * @param result Result of load (how did it end)
     * @return LaunchpadStatisticsReturnType last call status
     */
    public static LaunchpadStatisticsReturnType stopLoadTimer(int cause, LaunchpadStatisticsInfoType result) {
        synchronized (timeoutObj) {
            if (!loadStarted) {
                logError(LaunchpadStatisticsReturnType.NOT_STARTED.getMessage());
                return LaunchpadStatisticsReturnType.NOT_STARTED;
            }

            LaunchpadStatisticsReturnType returnType = _stopLoadTimer(cause, result);
            if (returnType == LaunchpadStatisticsReturnType.STOPPED) {
                // Wakes waiting timeout threads. They see the changed globalTimerId and exit
                // without reporting FAILED.
                timeoutObj.notifyAll();
            }
            return returnType;
        }
    }

    /**
     * Informs the caller about the timer's state
     * @return Timer state - true for running, false for inactive
     */
    public static boolean isTimerRunning() {
        // Read without the lock, so the value can lag behind a concurrent start or stop.
        return loadStarted;
    }

    /**
     * Internal method for stopping the timer
     * @param cause Cause of load failure. A negative value returns an error; 0 reports no case.
     * @param status Always set, internal use only. Use stopLoadTimer public method.
     * @return LaunchpadStatisticsReturnType, status of timer stop.
     */
    private static LaunchpadStatisticsReturnType _stopLoadTimer(int cause, LaunchpadStatisticsInfoType status) {
        // Rejected before any state changes, so the timer keeps running.
        if (cause < 0) {
            logError(LaunchpadStatisticsReturnType.UNKNOWN_ERROR.getMessage());
            return LaunchpadStatisticsReturnType.UNKNOWN_ERROR;
        }

        Map<Usage.InfoKeys, String> kpiResult = new HashMap<Usage.InfoKeys, String>();
        // i_result is always sent. i_case is only sent for a positive cause, e.g. cause 3 adds
        // "3".
        kpiResult.put(Usage.InfoKeys.i_result, status.toString());
        if (cause > 0) {
            kpiResult.put(Usage.InfoKeys.i_case, String.valueOf(cause));
        }
        // Without a timer nothing is reported and the running state is left as is.
        if (timer != null) {
            usage.stopTimer(timer,
                    kpiResult,
                    "com.sap.sdk.kapsel.fioriclient");
            // Clears the state and bumps the ID, so pending timeouts for this timer become no-ops.
            loadStarted = false;
            globalTimerId++;
            timer = null;
            return LaunchpadStatisticsReturnType.STOPPED;
        }
        return LaunchpadStatisticsReturnType.UNKNOWN_ERROR;
    }

    /**
     * Handle the onSuspend event. At onSuspend, a load stop is being called with the INTERRUPTED flag. If onSuspend comes before any start, the timer is reported as not started.
     */
    public static void onSuspend() {
        // If no load is running, stopLoadTimer logs NOT_STARTED and nothing else happens.
        if (stopLoadTimer(0, LaunchpadStatisticsInfoType.INTERRUPTED) == LaunchpadStatisticsReturnType.STOPPED) {
            logDebug("LaunchpadStaticstics interrupted");
        }
    }

    /**
     * Defines and starts a timeout thread, that will stop the timer with result FAILED, if it is not stopped before the timeout.
     * @param myTimeout Timeout time in milliseconds
     * @param myId Unique ID to make sure timeouts that are delayed because of stopping LaunchpadTimer, won't stop the current timer, but rather stay disabled. The currently running keeps a global ID, that always increments, and the Timeout threads will keep a local ID, so they can match.
     */
    private static void startTimeout(final int myTimeout, final int myId) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (timeoutObj) {
                        boolean timeoutExpired = true;
                        while (timeoutExpired) {
                            // wait releases timeoutObj while waiting, so start and stop can run
                            // meanwhile. Whatever woke it, the ID check below decides.
                            timeoutObj.wait(myTimeout);
                            timeoutExpired = false;
                        }

                        if (myId == globalTimerId) {
                            logDebug("LaunchpadTimer has timed out");
                            // Runs under the lock already held, and reports FAILED only for the
                            // timer this thread was started for.
                            _stopLoadTimer(0, LaunchpadStatisticsInfoType.FAILED);
                        }
                    }
                } catch (InterruptedException e) {
                    logDebug("LaunchpadTimer timeout thread interrupted");
                }
            }
        });
    }

    private static void logDebug(String s) {
        // Before initialize, logger is null, so messages go to the Android log under FIORI_CLIENT.
        if (!initialized ) {
            Log.d("FIORI_CLIENT", "LaunchpadStatistics is not initialized! Debug: " + s);
            return;
        }

        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug(s);
        }
    }

    private static void logError(String s) {
        if (!initialized ) {
            Log.d("FIORI_CLIENT","LaunchpadStatistics is not initialized! Error: " + s);
            return;
        }

        if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
            logger.logError(s);
        }
    }

    private static void logInfo(String s) {
        if (!initialized ) {
            Log.i("FIORI_CLIENT", "LaunchpadStatistics is not initialized! Info: " + s);
            return;
        }

        if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
            logger.logInfo(s);
        }
    }

}
