package com.sap.smp.client.usage;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.usage.db.DataSourceException;
import com.sap.smp.client.usage.db.DatabaseHelper;
import com.sap.smp.client.usage.db.UsageDataSource;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is responsible for tracking feature usage and user behaviors.
 * <p/>
 * For each reported event a timestamp, an event name and a key-value pairs map is stored in encrypted sqlite databases.
 * Developers can add metadata to each event by attaching key-value pairs
 * using the predefined keys.
 */
public final class Usage {

    /**
     * The upload age threshold in days, used when a negative period is given.
     */
    private static final int DEFAULT_AGE_THRESHOLD = 7;

    /**
     * Counts database deletions, because destroy increments it. Timers compare against their
     * snapshot of it, so a timer made before a delete is refused afterwards.
     */
    private final AtomicLong usageCounter = new AtomicLong(0L);
    private static final String ERROR_NOT_INITIALIZED = "Usage has not been initialized";
    private static final String LOG_TAG = Usage.class.getCanonicalName();
    private UsageDataSource dataSource;
    private boolean isInitialized;

    private Context ctx;

    private URL url;
    private HttpConversationManager convMan;
    private ClientLogger logger;
    private int uploadThreshold = DEFAULT_AGE_THRESHOLD;

    private Usage() {
        isInitialized = false;
    }

    /**
     * Singleton
     *
     * @return the Usage instance.
     */
    public static Usage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    AtomicLong getUsageCounter() {
        return usageCounter;
    }

    /**
     * Initiates the Usage database and uploads all previous usage reports stored in the database to the server.
     *
     * @param ctx          the application context
     * @param url          the server's base URL
     * @param convMan      the HttpConversationManager being used by the application
     * @param password     the password that will be used to encrypt the sqlite database
     * @param uploadPeriod the time in days for 3G upload; ignored if negative
     */
    public void init(Context ctx, URL url, HttpConversationManager convMan, String password, int uploadPeriod) {
        // A second call is ignored entirely, even with a different password, URL or connection
        // manager; destroy must run first.
        if (isInitialized)
            return;

        logger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.usage");

        this.ctx = ctx;
        this.url = url;
        this.convMan = convMan;
        this.dataSource = new UsageDataSource(ctx, password);
        dataSource.refreshDeviceInfo(ctx);
        // A negative period keeps the current value. That is 7 on first use, or whatever an
        // earlier init or setTimeFor3GUpload left, since destroy does not reset it.
        uploadThreshold = uploadPeriod >= 0 ? uploadPeriod : uploadThreshold;
        // The stored reports are uploaded before the flag is set.
        dataSource.uploadReport(ctx, this.url, this.convMan, uploadThreshold);
        // This is set last, so if opening the data source or the upload throws, init can be called
        // again.
        isInitialized = true;
    }

    /**
     * Uploads all previous usage reports stored in the database to the server.
     */
    public void uploadReport() {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }

        dataSource.uploadReport(ctx, url, convMan, uploadThreshold);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Defines whether the Usage database exists in the device or not
     *
     * @param ctx the application context
     * @return true if the Usage database exist, false otherwise
     */
    public boolean checkExistence(Context ctx) {
        return DatabaseHelper.checkDBExitence(ctx);
    }

    /**
     * Delete the Usage database from the device
     *
     * @param ctx the application context
     */
    public void destroy(Context ctx) {
        if (checkExistence(ctx)) /*no need to synchronize as long as the client calls this method from a single thread*/
            DatabaseHelper.deleteDatabase(ctx);

        // After deletion the instance must be initialized again before any other call does work.
        isInitialized = false;
        // Invalidates every Timer created so far; see stopTimer.
        usageCounter.incrementAndGet();
    }

    /**
     * Creates a UserSession that is added to any event that is reported until the session is closed
     */
    public void startUserSession() {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }
        try {
            dataSource.startUserSession();
        } catch (DataSourceException e) {
            logger.logError("Failed to start User session.", e);
        }
    }

    /**
     * Closes the current UserSession
     */
    public void closeUserSession() {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }
        try {
            dataSource.closeUserSession();
        } catch (DataSourceException e) {
            logger.logError("Failed to clope User session.", e);
        }
    }

    /**
     * Starts a time measurement using the supplied key
     *
     * @param key timer key
     */
    public void timeStart(String key) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }
        try {
            dataSource.timeStart(key);
        } catch (DataSourceException e) {
            logger.logError("Failed to start Timer with key " + key, e);
        }
    }

    /**
     * Ends the time measure identified by the supplied key
     *
     * @param key  timer key
     * @param info a key-value pairs map with any piece of information to be logged
     */
    public void timeEnd(String key, Map<InfoKeys, String> info, String type) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }
        try {
            dataSource.timeEnd(key, convertInfo(info), type);
        } catch (DataSourceException e) {
            logger.logError("Failed to end Timer with key " + key, e);
        }
    }

    /**
     * Starts a time measure returning a Timer object
     *
     * @param key timer key
     * @return a Timer object
     */
    public Timer makeTimer(String key) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            // Callers must handle null when Usage is not initialized.
            return null;
        }
        return dataSource.makeTimer(key);
    }

    /**
     * Ends the time measure for the supplied timer.
     * A timer can not be used between any of the phases of the application/database lifecycle.
     *
     * @param t    the Timer object
     * @param info a key-value pairs map with any piece of information to be logged
     */
    public void stopTimer(Timer t, Map<InfoKeys, String> info, String type) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }

        // A counter mismatch means the database this timer was written to has since been deleted.
        if (t.getUsageCounterSnapshot() != usageCounter.get()) {
            logger.logError("Timer object with key " + t.getKey() + " was stored in a different database, which was already deleted.");
            return;
        }

        try {
            dataSource.stopTimer(t, convertInfo(info), type);
        } catch (DataSourceException e) {
            logger.logError("Failed to stop Timer with key " + t.getKey(), e);
        }
    }

    /**
     * Log an event
     *
     * @param key  the feature name
     * @param info a key-value pairs map with any piece of information to be logged
     */
    public void log(String key, Map<InfoKeys, String> info, String type) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }

        try {
            dataSource.log(key, convertInfo(info), type);
        } catch (DataSourceException e) {
            logger.logError("Failed log with key " + key, e);
        }
    }

    public void setTimeFor3GUpload(int days) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }

        // Unlike init, a negative value here resets to the default of 7 instead of keeping the
        // current value.
        if(days >= 0)
            uploadThreshold = days;
        else
            uploadThreshold = DEFAULT_AGE_THRESHOLD;
    }

    /**
     * A null map stays null rather than becoming empty. Enum keys become their friendly names,
     * which are all distinct, so entries never collide. A null key throws NullPointerException.
     */
    private Map<String, String> convertInfo(Map<InfoKeys, String> info) {
        Map<String, String> convertedInfo = null;
        if (info != null) {
            convertedInfo = new HashMap<String, String>();
            for (Map.Entry<InfoKeys, String> i : info.entrySet()) {
                convertedInfo.put(i.getKey().getFriendlyName(), i.getValue());
            }
        }
        return convertedInfo;
    }

    public String getReports() {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            // Returns null when Usage is not initialized.
            return null;
        }

        return dataSource.getReportsText();
    }

    public void changeEncryptionKey(String oldKey, String newKey) {
        if (!isInitialized) {
            Log.e(LOG_TAG, ERROR_NOT_INITIALIZED);
            return;
        }

        try {
            dataSource.changeEncryptionKey(oldKey, newKey);
        } catch (DataSourceException e) {
            // Any DataSourceException is reported as an invalid old key, and the exception itself
            // is not logged.
            logger.logError("Old encryption key is invalid.");
        }
    }

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final Usage INSTANCE = new Usage();
    }

    /**
     * Pre-defined keys for the info argument of logging methods.
     */
    public enum InfoKeys {
        /**
         * The friendly names are the keys written into each record's info JSON.
         */
        i_screen("screen"), i_view("view"), i_element("element"), i_action("action"), i_behavior("behavior"), i_case("case"), i_type("type"), i_category("category"), i_result("result"), i_unit("unit"), i_measurement("measurement"), i_value("value");

        private final String friendlyName;

        InfoKeys(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }

}
