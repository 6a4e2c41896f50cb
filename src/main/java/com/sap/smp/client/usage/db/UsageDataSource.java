package com.sap.smp.client.usage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.Usage;
import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;
import com.sap.smp.client.usage.model.UserSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A class for handling all database access methods.
 */
public class UsageDataSource {

    public static final String LOGGER_ID = "com.sap.smp.usage";

    private Context context;
    private ClientLogger logger;

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private Map<String, Timer> timerMap = new HashMap<String, Timer>();

    public UsageDataSource(Context context, String password) {
        this.context = context;
        logger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);

        SQLiteDatabase.loadLibs(context);

        dbHelper = new DatabaseHelper(context);

        // Two attempts in total: if opening fails, the database file is deleted and opened once
        // more, which creates an empty one keyed with the given password. If the second attempt
        // also fails, the loop ends without throwing and database stays null.
        for (int maxRecreate = 1; maxRecreate >= 0; maxRecreate--) {
            try {
                // A null password opens the database with an empty key, the same key changeKey
                // uses when it decrypts the store.
                if (password == null) {
                    database = dbHelper.getWritableDatabase("");
                } else {
                    database = dbHelper.getWritableDatabase(password);
                }
                break;
            } catch (Exception ex) {
                // something is wrong w/ the DB => delete and create with new credentials
                DatabaseHelper.deleteDatabase(context);
            }
        }
    }

    /*******************************/
    /********* public api **********/
    /*******************************/
    public void refreshDeviceInfo(Context context) {
        DeviceInfo currentDeviceInfo = new DeviceInfo();
        currentDeviceInfo.fill(context);

        logger.logDebug("Device information: \n"
                + "Application Name: " + currentDeviceInfo.getApplication() + "\n"
                + "Application Version: " + currentDeviceInfo.getApplicationVersion() + "\n"
                + "Phone Model: " + currentDeviceInfo.getModel() + "\n"
                + "System Version: " + currentDeviceInfo.getVersion());

        DeviceInfo tmpDeviceInfo = null;
        // Only the newest DeviceInfo row is compared; a new row is written only when the current
        // values differ from it, so repeated calls with unchanged device data add nothing.
        Cursor cursor = database.rawQuery("select * from DeviceInfo order by deviceinfoid desc limit 1", null);
        try {
            // On an empty table tmpDeviceInfo stays null, and the equals check below then counts
            // as a change, so the first call always inserts.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                tmpDeviceInfo = ModelCreator.createDeviceInfo(cursor);
            }
        }
        finally {
            cursor.close();
        }
        if (!currentDeviceInfo.equals(tmpDeviceInfo)) {
            ContentValues values = new ContentValues();
            values.put("appName", currentDeviceInfo.getApplication());
            values.put("appVersion", currentDeviceInfo.getApplicationVersion());
            values.put("phoneModel", currentDeviceInfo.getModel());
            values.put("version", currentDeviceInfo.getVersion());

            long id = -1;
            id = database.insert("DeviceInfo", null, values);

            if (id == -1) {
                logger.logError("Failed to persist current device info.");
            } else {
                logger.logInfo("Current device info successfully persisted.");
            }
        } else {
            logger.logInfo("No need to persist current device info: latest is up-to-date.");
        }
    }

    /**
     * Use this method for a user session 'start'.
     * <p><b>Note:</b> The user session id is based on a random 12 character string that is persisted for the session lifetime.</p>
     * @throws DataSourceException thrown if there is an issue persisting data to the Usage database
     */
    public void startUserSession() throws DataSourceException {
        startSession("UserSession");
    }

    /**
     * Use this method for a user session 'close'.
     * <p><b>Note:</b> The user session id is based on a random string that is persisted for the session lifetime.</p>
     * @throws DataSourceException thrown if there is an issue persisting data to the Usage database
     */
    public void closeUserSession() throws DataSourceException {
        // get latest UserSession & stop it
        Cursor sessionCursor = database.rawQuery("select * from UserSession order by sessionId desc limit 1", null);
        try {
            if (sessionCursor.moveToFirst()) {
                UserSession sess = ModelCreator.createUserSession(sessionCursor);
                sess.stop();
                // The Record insert and the link from UserSession to that Record are one
                // transaction. If the update matches no row, the exception skips
                // setTransactionSuccessful and the Record insert is rolled back.
                database.beginTransaction();
                int updated = 0;
                try {
                    // createRecord may itself start a new UserSession when none is flagged
                    // current, and that nested write runs inside this transaction.
                    long record = createRecord(sess);

                    ContentValues values = new ContentValues();
                    values.put("record", record);
                    String[] whereArgs = { Long.toString(sessionCursor.getLong(0)) };
                    updated = database.update("UserSession", values, "sessionId=?", whereArgs);

                    if (updated == 0) {
                        throw new DataSourceException("User Session with ID: \"" + sess.getUserSessionId() + "\" failed to be connected with Record.\n");
                    }
                    database.setTransactionSuccessful();
                    logger.logDebug("User Session with ID: \"" + sess.getUserSessionId() + "\" closed. \n");
                } finally {
                    database.endTransaction(); //Make sure to close the transaction even if an exception is thrown.
                }
            } else {
                logger.logWarning("No current user session was found to close.");
            }
        }
        finally {
            sessionCursor.close();
        }
    }

    /**
     * Use this method to 'start' a specific timer. The timer is started immediately after creation and its start time is then persisted to the database.
     * @param key the given descriptive name of the timer used as a Log or Error identifier
     * @throws DataSourceException thrown if there is an issue persisting data to the Usage database
     */
    public void timeStart(String key) throws DataSourceException {
        // A second timeStart with the same key replaces the map entry, so only the latest Timer
        // for that key can still be stopped through timeEnd.
        timerMap.put(key, startTimer(key));
        logger.logDebug("Timer started with key " + key);
    }

    /**
     * Use this method to 'stop' a specific timer. The timer is stopped immediately after the method is called and its stop time is then persisted to the database.
     * If timeStart() was not called before for the specific key, an error is logged.
     * @param key the given descriptive name of the timer used as a Log or Error identifier
     * @param info Map object holding the information the user wants associated w/ the timer when it is stopped
     * @param type the user can use this string to categorize or otherwise group the timer data saved in the Usage database if need be
     * @throws DataSourceException thrown if there is an issue persisting data to the Usage database
     */
    public void timeEnd(String key, Map<String, String> info, String type) throws DataSourceException {
        // Keys are never removed from the map, so calling timeEnd again for the same key stops the
        // same Timer again and rewrites its info on the existing Record.
        if (timerMap.get(key) != null) {
            stopTimer(timerMap.get(key), info, type);
        } else {
            logger.logError("No timer found with key " + key);
        }
    }

    /**
     * This method makes a new Timer object and persists it as a non-unique timer. Once made, the timer object will be user managed.
     * @param key the given descriptive name of the timer used as a Log or Error identifier
     * @return Timer object
     */
    public Timer makeTimer(String key) {
        // Non-unique timers are always inserted as a new row, so many rows may share one key;
        // stopTimer later finds the row by key and timer id.
        Timer timer = new Timer(key);
        ContentValues values = new ContentValues();
        values.put("timerid", timer.getId());
        values.put("key", key);
        values.put("isUnique", false);

        long rowId = database.insert("Timer", null, values);

        if (rowId == -1) {
            logger.logError("Failed to create new Timer with key " + key);
        } else {
            logger.logDebug("New Timer created with key " + key);
        }

        return timer;
    }

    /*******************************/
    /******** private api **********/
    /*******************************/
    /**
     * Create a timer object and store it in the database
     * @param key the descriptive name used as a Log or Error identifier
     * @return the new created Timer object
     */
    private Timer startTimer(String key) throws DataSourceException {
        Timer timer = null;

        boolean isUpdate = false; // checks to see if there is already an row in the database w/ this key.
        // A unique timer has one row per key. If that row exists, only its timerid is swapped, and
        // any record already linked to it stays in place.
        Cursor keyCursor = database.rawQuery("select timerid from Timer where key=? and isUnique=?", new String[]{key, "1"});
        try {
            isUpdate = keyCursor.moveToFirst();
        } finally {
            keyCursor.close(); // close the cursor
        }
        // The new Timer is created after the lookup, so its start time is taken just before the
        // row is written.
        timer = new Timer(key); // create a new timer
        if (!isUpdate) { // row doesn't exist: create new entry in db
            ContentValues values = new ContentValues();
            values.put("timerid", timer.getId());
            values.put("key", key);
            values.put("isUnique", true);

            long rowId = database.insert("Timer", null, values); // insert the new values into the table

            if (rowId == -1) {
                throw new DataSourceException("Failed to persist new Timer with key " + key);
            } else {
                logger.logDebug("New Timer created with key " + key);
            }
        } else { // row exists: replace w/ new record
            ContentValues values = new ContentValues();
            values.put("timerid", timer.getId());
            int updated = 0;
            String[] whereArgs = { key, "1" }; // creates array for the where clause of the query
            updated = database.update("Timer", values, "key=? and isUnique=?", whereArgs); // update the new values into the table

            if (updated == 0) {
                throw new DataSourceException("Failed to update already persisted Timer with key " + key);
            } else {
                logger.logDebug("Timer updated with key " + key);
            }
        }

        return timer;
    }

    /**
     * Rules for the info map: the caller's map is changed in place, and any "start" or "duration"
     * entries in it are overwritten by the timer's own values.
     */
    public void stopTimer(Timer timer, Map<String, String> info, String type) throws DataSourceException {
        // stop the timer & write data to DB
        timer.stop(); // stop the timer
        ContentValues values = new ContentValues();
        Map<String, String> configuredInfo;

        if (info != null) {
            if (info.containsKey("start") || info.containsKey("duration")) {
                logger.logError("\"start\" and \"duration\" key names are reserved for timer information when using Usage timekeeping methods."
                        + " These key values will be over-written into the Usage database record by the information from the timer.");
            }
            configuredInfo = info;
        } else {
            configuredInfo = new HashMap<String, String>();
        }

        // Example: a timer that ran 1500 units stores duration "1500" next to its formatted start
        // date. The unit is whatever Timer.getDuration returns.
        configuredInfo.put("start", JSONSerializer.formatDate(timer.getStart()));
        configuredInfo.put("duration", String.valueOf(timer.getDuration()));

        String recordId = null;
        boolean timerFound = false;
        Cursor timerCursor = database.rawQuery("select record from Timer where key=? and timerid=?", new String[] { timer.getKey(), timer.getId() });
        try {
            // The assignment in the condition records whether the row exists apart from whether
            // its record column is empty, so "no row" and "row without record" lead to different
            // branches.
            if (timerFound = timerCursor.moveToFirst()) { // the timer row exists; read the record it is connected with, if any
                recordId = timerCursor.getString(0);
            }
        } finally {
            timerCursor.close(); // close the cursor
        }

        if (!timerFound) {
            throw new DataSourceException("No timer object found in local database with key: " + timer.getKey() + " and ID: " + timer.getId());
        } else if (recordId == null || recordId.isEmpty()) {
            database.beginTransaction();
            try {
                long newRecordId = createRecord(timer, JSONSerializer.serializeInfo(configuredInfo), type == null ? "timer" : type);
                values.clear();
                values.put("record", newRecordId);
                int updated = 0;
                String[] whereArgs = { timer.getKey(), timer.getId() }; //creates array for where clause of query
                updated = database.update("Timer", values, "key=? and timerid=?", whereArgs); // update the new values into the table

                if (updated == 0) {
                    throw new DataSourceException("Failed to update data for stopped Timer with key " + timer.getKey());
                } else {
                    database.setTransactionSuccessful();
                    logger.logDebug("Successfully persisted data for stopped Timer with key " + timer.getKey());
                }
            } finally {
                database.endTransaction();
            }
        } else {
            // already have an existing db entry for this timer
            values.clear();
            final String infoToStore = JSONSerializer.serializeInfo(configuredInfo);
            values.put("info", infoToStore);
            int updated = 0;
            String[] whereArgs = { recordId }; //creates array for where cause of db transaction
            updated = database.update("Record", values, "recordid=?", whereArgs); // update the new values into the table

            if (updated == 0) {
                throw new DataSourceException("Failed to update data for stopped Timer with key " + timer.getKey());
            } else {
                logger.logDebug("Successfully updated data for stopped Timer with key " + timer.getKey());
            }
        }
    }

    /**
     * Only one session row is flagged current: every flagged row is cleared before the new one is
     * inserted. The number of rows cleared is not checked, so an empty table is fine.
     */
    private String startSession(String tableName) throws DataSourceException {
        Timer newSessionTimer = new Timer("session");

        ContentValues clearValues = new ContentValues();
        clearValues.put("isCurrent", 0);

        int updated = 0;
        String[] clearWhere = { "1" }; //creates array for where clause of query
        updated = database.update(tableName, clearValues, "isCurrent=?", clearWhere); // update the new values into the table

        clearValues.clear();

        final String randomUUID = generateRandomString();

        clearValues.put("sessionUUId", randomUUID);
        // The start time is stored as epoch milliseconds.
        clearValues.put("start", newSessionTimer.getStart().getTime());  // save the start time to the table
        clearValues.put("isCurrent", 1);

        long sessionId = database.insert(tableName, null, clearValues); // insert the new values into the table

        if (sessionId == -1) {
            throw new DataSourceException("Failed to persist data at User session start.");
        } else {
            // insertion successful
            logger.logDebug("User session started with id " + sessionId + ", and uuid " + randomUUID);
        }
        return randomUUID;

    }

    /**
     * When no session is flagged current, one is started here. That way every Record gets a
     * session UUID even if startUserSession was never called.
     */
    private String getCurrentUserSessionUUID() throws DataSourceException {
        String uuid = null;
        Cursor sessionCursor = database.rawQuery("select sessionUUId from UserSession where isCurrent=?", new String[]{"1"}); // gets the uuid of the current session
        try {
            if (sessionCursor.moveToFirst()) {
                uuid = sessionCursor.getString(0);
            }
        }
        finally {
            sessionCursor.close();
        }
        if (uuid == null) {
            uuid = startSession("UserSession");
        }
        return uuid;
    }

    // get current device info row id
    private long getCurrentDeviceInfoId() {
        return getCurrentId("DeviceInfo", "deviceinfoid");
    }

    // get current report row id
    private long getCurrentReportId() throws DataSourceException {
        // -1 is the sentinel getCurrentId returns when no row is flagged current; in that case a
        // new current Report is created here.
        long reportId = getCurrentId("Report", "reportid");

        if (reportId == -1) {
            ContentValues clearValues = new ContentValues();
            clearValues.put("isCurrent", 0);
            String[] whereClause = { "1" }; //creates array for the where clause of the query

            database.update("Report", clearValues, "isCurrent=?", whereClause); // clears out the is current flag of all the items

            clearValues.clear();

            // If no DeviceInfo is current, getCurrentDeviceInfoId returns -1 and that value is
            // stored as info_fk.
            clearValues.put("info_fk", getCurrentDeviceInfoId());

            clearValues.put("isCurrent", 1);
            clearValues.put("lastmodified", new Date().getTime());
            clearValues.put("type", "usageReport");
            clearValues.put("reportUUId", "RepId" + generateRandomString());

            reportId = database.insert("Report", null, clearValues); // insert the new values into the table

            if (reportId == -1) {
                throw new DataSourceException("Failed to create new Report to have a current Id.");
            }
        }
        return reportId;
    }

    // get current id
    private long getCurrentId(String tableName, String columnName) {
        long theId = -1;

        // Table and column names are concatenated into the SQL text, so only fixed names from this
        // class may be passed. The flag value is bound as a parameter.
        Cursor cursor = database.rawQuery("select " + columnName + " from " + tableName + " where isCurrent=?", new String[]{"1"});
        try {
            if (cursor.moveToFirst()) { // used to check if a current id exists in the database
                theId = cursor.getLong(0);
            }
        }
        finally {
            cursor.close(); // close cursor
        }
        return theId;
    }

    private long createRecord(Timer timer, String info, String type) throws DataSourceException {
        return createRecord(type, timer.getKey(), info);
    }

    private long createRecord(UserSession session) throws DataSourceException {
        return createRecord("timer", "User Session", JSONSerializer.serializeTimer(session));
    }

    // helper method to insert new record
    private long createRecord(String type, String key, String info) throws DataSourceException {
        // Getting the report id, which may create a Report, and getting the session UUID, which
        // may create a session, both happen before the Record insert. Both can write rows even if
        // the insert then fails.
        ContentValues values = setRecordValues(type, key);
        values.put("info", info);
        values.put("userSession", getCurrentUserSessionUUID());
        long recordId = database.insert("Record", null, values);

        if (recordId == -1) {
            throw new DataSourceException("Failed to persist Record with values: " + values);
        }
        // The Record is read back only when debug logging is enabled, to log it as JSON. This
        // costs an extra query per record.
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            Cursor c = database.rawQuery("select * from Record where recordid=?", new String[]{String.valueOf(recordId)});
            try {
                if (c.moveToFirst()) {
                    Record newRecord = ModelCreator.createRecord(c);
                    final String recordJson = JSONSerializer.serializeRecord(newRecord);
                    logger.logDebug(recordJson);
                }
            }
            finally {
                c.close(); // close cursor
            }
        }
        return recordId;
    }

    private ContentValues setRecordValues(String type, String key) throws DataSourceException {
        final long reportId = getCurrentReportId(); //get current Report to set/put into "report" column on Record

        // timestamp now
        final long now = new Date().getTime();

        ContentValues values = new ContentValues();
        values.put("lastmodified", now);
        // Touching the Report's lastmodified is only logged on failure and does not stop the
        // Record from being created.
        int rows = database.update("Report", values, "reportid=?", new String[]{String.valueOf(reportId)});
        if (rows == 0) {
            logger.logWarning("Failed to update last modified timestamp of Report with Id " + reportId);
        }
        values.clear();

        values.put("type", type);  // save the type of the record

        // the key is the event name
        values.put("key", key);  // save the key used to identify the info entry and/or timer afterwards

        values.put("timestamp", now);
        values.put("report", reportId);
        values.put("recordUUId", "RecId" + generateRandomString());
        return values;
    }

    // returns the JSON string representation of the report text for a particular Report object
    private String getReportText(Report report, long ts) {
        // Returns null when the report has no records up to ts; the callers skip or handle such
        // reports.
        String result = null;
        String recordsText = getRecordsText(report.getReportID(), ts);
        if (recordsText != null) {
            result = "";
            // The serialized report is used as a format string whose two placeholders take the
            // device info list and the records array, in that order.
            result += String.format(JSONSerializer.serializeReport(report),  getDeviceInfoText(), recordsText);
        }
        return result;
    }

    // this should fetch the text (which should be a JSONArray) of all the device info objects.
    private String getDeviceInfoText() {
        StringBuilder dibuilder = new StringBuilder();
        Cursor cursor = database.rawQuery("select * from DeviceInfo", null);
        try {
            // An empty table yields an empty string, not an empty JSON array.
            if (!cursor.moveToFirst()) {
                return "";
            }
            do {
                // most of the items in the DB are inside of JSONArrays, so the elements inside them should be separated by commas. the only
                // way to prevent errors in formatting is to add commas to every element except for the first one.
                if (!cursor.isFirst()) {
                    dibuilder.append(",");
                }
                final DeviceInfo tmpDeviceInfo = ModelCreator.createDeviceInfo(cursor);
                final String tmpText = JSONSerializer.serializeDeviceInfo(tmpDeviceInfo);
                dibuilder = dibuilder.append(tmpText);
            } while (cursor.moveToNext());
        }
        finally {
            cursor.close();
        }

        return dibuilder.toString();
    }

    // sets up the JSON Array for all of the actual report items (the records)
    private String getRecordsText(long reportId, long ts) {
        // Records are filtered by report and by timestamp <= ts, the same filter clearTables uses,
        // so that only what was uploaded gets deleted.
        Cursor cursor = database.rawQuery("select * from Record where report=? and timestamp <=?", new String[]{Long.toString(reportId), Long.toString(ts)});
        try {
            if (!cursor.moveToFirst()) { // not proceeding if there are no usage records
                return null;
            }

            StringBuilder recbuilder = new StringBuilder();
            recbuilder.append("[");
            do {
                // see above for an explanation of this
                if (!cursor.isFirst()) {
                    recbuilder.append(",");
                }

                final Record tmpRecord = ModelCreator.createRecord(cursor);
                final String tmpText = JSONSerializer.serializeRecord(tmpRecord);
                recbuilder.append(tmpText);
            } while (cursor.moveToNext());

            recbuilder = recbuilder.append("]");
            return recbuilder.toString();
        }
        finally {
            cursor.close();
        }
    }

    // upload the stored reports to the given URL
    public void uploadReport(Context context, URL usageUrl, HttpConversationManager httpManager, int days) {
        // The airplane mode and connectivity checks run before any database read, so an offline
        // call touches nothing.
        if (isAirplaneModeOn(context)) {
            logger.logWarning("Failed to initiate upload, device is in airplane mode.");
            return;
        }
        if (!isConnectionAvailable(context)) {
            logger.logWarning("Failed to initiate upload, no connection is available.");
            return;
        }

        Cursor cursor = database.rawQuery("select * from Report order by reportid", null);
        try {
            if (cursor.moveToFirst()) {
                // Example: days = 2 gives 172,800,000 ms; off wifi, only records at least two days
                // old are sent.
                long dbDays = TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
                do { // do while there are more reports
                    Report report = ModelCreator.createReport(cursor);
                    // The cutoff ts is taken fresh for each report and passed through to
                    // clearTables, so a record written after this moment is never deleted by this
                    // upload.
                    long ts = new Date().getTime();

                    String reportText = null;
                    // if on wifi then upload with latest timestamp
                    if (isOnWifi(context)) {
                        reportText = getReportText(report, ts);
                    } else { // upload only events that are at least (days) number of days old
                        ts = ts - dbDays;
                        reportText = getReportText(report, ts);
                    }
                    // Reports with no records in range are skipped without a request.
                    if (reportText == null || reportText.isEmpty()) {
                        continue;
                    }
                    // Each report goes in its own POST request, wrapped in a one-element JSON
                    // array.
                    uploadReport(report, "[" + reportText + "]", usageUrl, httpManager, ts);
                } while (cursor.moveToNext());


            } else {
                logger.logWarning("Failed to initiate upload, no Report could be fetched.");
            }
        }
        finally {
            cursor.close();
        }
    }

    private void clearTables(Report report, long ts) {

        // Once Usage is no longer initialized, cleanup is skipped, and the uploaded rows are kept.
        if (!Usage.getInstance().isInitialized()) {
            return;
        }

        long reportId = report.getReportID();
        logger.logDebug("Cleanup for Report " + reportId + " is initiated.");

        Cursor recordsCursor = database.rawQuery("select * from Record where report=? and timestamp <=?", new String[] { Long.toString(reportId), Long.toString(ts) });
        try {
            if (recordsCursor.moveToFirst()) {
                do {
                    // for each record, delete user session, timer and the record itself
                    Record tmpRecord = ModelCreator.createRecord(recordsCursor);
                    // UserSession rows are matched on sessionUUId against the Record's userSession
                    // value.
                    int userSessionsDeleted = database.delete("UserSession", "sessionUUId=? and record=?",
                            new String[] { tmpRecord.getUserSession(), Long.toString(tmpRecord.getRecordId()) });
                    logCleanupInfo(reportId, "UserSession", userSessionsDeleted);

                    int timersDeleted = database.delete("Timer", "key=? and record",
                            new String[] { tmpRecord.getKey() });
                    logCleanupInfo(reportId, "Timer", timersDeleted);

                    int recordsDeleted = database.delete("Record", "recordid=? and report=?",
                            new String[] { Long.toString(tmpRecord.getRecordId()), Long.toString(reportId) });
                    logCleanupInfo(reportId, "Record", recordsDeleted);
                } while (recordsCursor.moveToNext());
            }
        }
        finally {
            recordsCursor.close();
        }

        // check whether there are records associated w/ this report. if there aren't any records then
        // that report and its device info can be deleted as well.
        Cursor cursor = database.rawQuery("select * from Record where report=?", new String[] { Long.toString(report.getReportID()) });

        try {
            if (!cursor.moveToFirst()) {
                // delete corresponding deviceInfo
                int deviceInfoDeleted = database.delete("DeviceInfo", "deviceinfoid=?", new String[]{Long.toString(report.getDeviceInfoID())});
                logCleanupInfo(reportId, "DeviceInfo", deviceInfoDeleted);

                int deleted = database.delete("Report", "reportid=?", new String[]{Long.toString(reportId)});
                logCleanupInfo(reportId, "Report", deleted);
            }
        }
        finally {
            cursor.close();
        }
    }

    private void logCleanupInfo(long reportId, String tableName, int numDeleted) {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            String log = "Cleanup for Report " + reportId + " from table " + tableName + " affected " + numDeleted + " rows.";
            logger.logDebug(log);
        }
    }

    private boolean isConnectionAvailable(Context context) {
        logger.logDebug("Checking network connection.");

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        if (network != null && network.isConnected()) {
            logger.logDebug("Network connection exists.");
            return true;
        } else {
            logger.logDebug("No network connection.");
            return false;
        }
    }

    private boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    private boolean isOnWifi(Context context) {
        logger.logDebug("Checking if device is on wifi.");

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Without a connected wifi network, uploads fall back to the days cutoff.
        if (wifi.getState() == NetworkInfo.State.CONNECTED) {
            logger.logDebug("Device is on wifi.");
            return true;
        } else {
            logger.logDebug("Device is not on wifi.");
            return false;
        }
    }

    private void uploadReport(final Report report, final String reportContent, URL usageUrl, HttpConversationManager httpManager, final long ts) {
        logger.logDebug("Uploading of Report " + report.getReportID() + " started, to URL: " + usageUrl.toString());
        IHttpConversation conversation = httpManager.create(usageUrl);
        conversation.setMethod(HttpMethod.POST);

        byte[] reportBytes = null;
        try {
            reportBytes = reportContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.logError("UsageDataSource uploadReport() exception: UnsupportedEncodingException", e);
            return; // should never happen
        }

        // These final copies are what the anonymous listeners capture.
        final byte[] reportBodyBytes = reportBytes;
        final String reportBody = reportContent;

        conversation.setRequestListener(new IRequestListener() {

            @Override
            public Object onRequestHeaderSending(ISendEvent sendEvent) {
                sendEvent.getRequestHeaders().put("Content-Type", "multipart/form-data");
                // Content-Length is the UTF-8 byte count, not the character count, so it matches
                // the bytes written below.
                sendEvent.getRequestHeaders().put("Content-Length", String.valueOf(reportBodyBytes.length));
                return null;
            }

            @Override
            public Object onRequestBodySending(ITransmitEvent receiveEvent)
                    throws IOException {
                receiveEvent.getStream().write(reportBodyBytes);  // places the payload in the upload stream.
                return null;
            }
        });

        conversation.setResponseListener(new IResponseListener() {

            @Override
            public void onResponseReceived(IReceiveEvent receiveEvent)
                    throws IOException {
                int responseCode = receiveEvent.getResponseStatusCode();
                final String reportUploaded = "Uploaded report text: \n" + reportBody;

                boolean isSuccess = false;
                // Only 200, 201 and 202 count as success and lead to cleanup.
                if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
                    isSuccess = true;
                } else {
                    logger.logError("Upload of report " + report.getReportID() + " failed with status code: " + responseCode);
                    // For 400 and 500 the response body is read and logged as the server's error
                    // message.
                    if (responseCode == 500 || responseCode == 400) { // bad json payload
                        String errorMessage = getStringFromInputStream(receiveEvent.getStream());
                        logger.logError(errorMessage);
                    }
                }
                if (isSuccess) {
                    logger.logDebug("Upload of report " + report.getReportID() + " successfully finished.");
                    logger.logDebug(reportUploaded);

                    // Delete reported data *only* if report was successfully posted
                    clearTables(report, ts);
                } else {
                    // Besides success, 500 and 400 also clear the uploaded data, so a report the
                    // server rejects is not sent again. Any other status keeps the data for a
                    // later attempt.
                    switch (responseCode) {
                        // table cleanup for files that cause the server to give codes that
                        //suggest it can't/won't process the report sent. (500, 400)
                        case 500:
                        case 400:
                            logger.logError(reportUploaded);
                            clearTables(report, ts);
                        default:
                    }
                }
            }
        });
        conversation.start();
    }

    // used for the logging method to persist info
    public void log(String key, Map<String, String> infoMap, String type) throws DataSourceException {
        // A null type is stored as an empty string, and a null map as an empty info string.
        createRecord(type == null ? "" : type, key, infoMap != null ? JSONSerializer.serializeInfo(infoMap) : "");
    }

    // returns a random alphanumeric string of length LINE_NUMBER_LENGTH
    public static String generateRandomString() {
        // 36 symbols over 12 positions give 36^12 possible values. java.util.Random is used, so
        // the values are not cryptographically strong.
        final int LINE_NUMBER_LENGTH = 12;
        // possible alphanumeric characters
        char[] characters = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder sb = new StringBuilder(); // builds into a StringBuilder and returned as string at end of method
        Random random = new Random();
        for (int i = 0; i < LINE_NUMBER_LENGTH; i ++) {  // loops the number of times specified as the length
            sb.append(characters[random.nextInt(characters.length)]);
        }
        return sb.toString();  // return the character length alphanumeric string
    }

    private String getStringFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String charset = "UTF-8";
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charset));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            logger.logError("Unable to read inputstream.", e);
        }
        return sb.toString();
    }

    public String getReportsText() {
        // creating & returning empty array if there are no reports
        Cursor cursor = database.rawQuery("select * from Report order by reportid", null);
        // An empty Report table yields "[]".
        if (!cursor.moveToFirst()) {
            cursor.close();
            return "[]";
        }

        StringBuilder builder = new StringBuilder("[");

        do {
            // most items in the db are Json Arrays, the elements inside them are separated by commas.
            // this insures there won't be any comma-related formatting issues
            if (!cursor.isFirst()) {
                builder.append(",");
            }
            Report report = ModelCreator.createReport(cursor);
            // Every record up to now is included. A report with no records adds the text "null" to
            // the array.
            String tmpTxt = getReportText(report, new Date().getTime());
            builder = builder.append(tmpTxt);
        } while (cursor.moveToNext());

        //we only need the closing ] for the outermost Json Array
        builder = builder.append("]");
        cursor.close();
        return builder.toString();
    }

    public void destroy() {
        DatabaseHelper.deleteDatabase(context);
    }

    public void changeEncryptionKey(final String oldKey, final String newKey) throws DataSourceException {
        String password = oldKey == null ? "" : oldKey;

        try {
            // Opening with the old key is only used to check it; a wrong key is reported as a
            // DataSourceException before anything is changed.
            dbHelper.getReadableDatabase(password);
        } catch (SQLiteException e) {
            throw new DataSourceException("Old encryption key is invalid." + e.getLocalizedMessage(), e);
        }

        // rekey with new password
        if (oldKey != null && !oldKey.isEmpty() && newKey != null && !newKey.isEmpty()) {
            // single quotes are doubled so the key stays inside the SQL string literal
            String pragma = String.format("PRAGMA rekey = '%s'", newKey.replace("'", "''"));
            database.rawExecSQL(pragma);
        }

        // make it plain, export to temporary database, delete old database, rename temp db and open it with new key
        if (oldKey != null && !oldKey.isEmpty() && (newKey == null || newKey.isEmpty())) {
            File oldDb = context.getDatabasePath("usagedb.db");

            if (oldDb.exists()) {
                try {
                    File cacheDir = context.getCacheDir();
                    File tempNewDb = File.createTempFile("sqlcipherutils", "tmp", cacheDir);
                    SQLiteDatabase newDb = SQLiteDatabase.openDatabase(oldDb.getAbsolutePath(), oldKey, null, SQLiteDatabase.OPEN_READWRITE);
                    newDb.rawExecSQL(String.format("PRAGMA key = '%s'", oldKey.replace("'", "''")));

                    // Attaching with KEY '' makes the target database unencrypted.
                    newDb.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY ''", tempNewDb.getAbsolutePath()));
                    newDb.rawExecSQL("SELECT sqlcipher_export('plaintext')");
                    newDb.rawExecSQL("DETACH DATABASE 'plaintext'");

                    // sqlcipher_export does not copy user_version, so it is read here and written
                    // into the new file. Otherwise DatabaseHelper would see a different schema
                    // version.
                    final int userVersion = newDb.getVersion();  // Copy the userVersion from the encrypted database
                    newDb.close();

                    newDb = SQLiteDatabase.openDatabase(tempNewDb.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
                    newDb.setVersion(userVersion);  // Write the original userVersion into the unencrypted database
                    newDb.close();

                    // The old file is deleted before the rename. The boolean results of delete and
                    // renameTo are not checked.
                    oldDb.delete();
                    tempNewDb.renameTo(oldDb);
                    dbHelper = new DatabaseHelper(context);
                    database = dbHelper.getWritableDatabase("");
                } catch (IOException e) {
                    throw new DataSourceException("Could not create temporary database file." + e.getLocalizedMessage(), e);
                }
            }
        }

        // encrypt old database export to new db, delete old, rename new and open with password
        if ((oldKey == null || oldKey.isEmpty()) && newKey != null && !newKey.isEmpty()) {
            File oldDb = context.getDatabasePath("usagedb.db");

            if (oldDb.exists()) {
                try {
                    File cacheDir = context.getCacheDir();
                    File tempNewDb = File.createTempFile("sqlcipherutils", "tmp", cacheDir);
                    SQLiteDatabase newDb = SQLiteDatabase.openDatabase(oldDb.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);

                    newDb.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", tempNewDb.getAbsolutePath(), newKey.replace("'", "''")));
                    newDb.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                    newDb.rawExecSQL("DETACH DATABASE 'encrypted'");

                    final int userVersion = newDb.getVersion();
                    newDb.close();

                    newDb = SQLiteDatabase.openDatabase(tempNewDb.getAbsolutePath(), newKey, null, SQLiteDatabase.OPEN_READWRITE);
                    newDb.setVersion(userVersion);  // Write the original userVersion into the encrypted database
                    newDb.close();

                    // The same delete-then-rename order as above: the helper and handle are
                    // rebuilt so later calls use the new file and key.
                    oldDb.delete();
                    tempNewDb.renameTo(oldDb);
                    dbHelper = new DatabaseHelper(context);
                    database = dbHelper.getWritableDatabase(newKey);
                } catch (IOException e) {
                    throw new DataSourceException("Could not create temporary database file." + e.getLocalizedMessage(), e);
                }
            }
        }
    }

}
