/*
 * Opens and versions the SQLCipher-encrypted database file that holds usage data, with six tables:
 * SDK info, device info, reports, records, timers and user sessions. Records point to a report and
 * a user session, reports point to a device-info row, timers and sessions point to a record, and
 * device info points to an SDK-info row. The static helpers let Usage check for the file and
 * delete it without opening it.
 */
package com.sap.smp.client.usage.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String SYSTEM_VERSION = "version";
    public static final String DATABASE_NAME = "usagedb.db";
    /**
     * This number is stored in the file. Raising it makes onUpgrade drop and recreate every table
     * on the next open.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String SDKINFO_TABLE_NAME = "SDKInfo";
    public static final String SDKINFO_ID = "sdkinfoid";
    public static final String CORDOVA = "cordova";
    public static final String LIBRARY_ID = "libraryid";
    public static final String PLUGIN_NAME = "pluginname";

    public static final String DEVICEINFO_TABLE_NAME = "DeviceInfo";
    public static final String DEVICEINFO_ID = "deviceinfoid";
    public static final String PHONE_MODEL = "phoneModel";
    public static final String APPLICATION_NAME = "appName";
    public static final String APPLICATION_VERSION = "appVersion";
    public static final String SDKINFO_FK = "sdkinfo_fk";

    public static final String RECORD_TABLE_NAME = "Record";
    public static final String REPORT_FK = "report";
    public static final String TIMESTAMP = "timestamp";
    public static final String INFO = "info";
    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String RECORD_ID = "recordid";
    public static final String RECORD_UUID = "recordUUId";

    public static final String REPORT_TABLE_NAME = "Report";
    public static final String IS_CURRENT = "isCurrent";
    public static final String REPORT_ID = "reportid";
    public static final String REPORT_UUID = "reportUUId";
    public static final String INFO_FK = "info_fk";
    public static final String LAST_MODIFIED = "lastmodified";

    public static final String TIMER_TABLE_NAME = "Timer";
    public static final String RECORD_FK = "record";
    public static final String START = "start";
    public static final String DURATION = "duration";
    public static final String IS_UNIQUE = "isUnique";
    public static final String TIMER_ID = "timerid";

    public static final String USERSESSION_TABLE_NAME = "UserSession";
    public static final String SESSION_ID = "sessionId";
    public static final String SESSION_UUID = "sessionUUId";
    public static final String USERSESSION_FK = "userSession";
    /**
     * Runs after the key is applied on each open (see postKey), so the file is read with
     * SQLCipher's version 3 default settings.
     */
    private static String CAPABILITY_HOOK = "PRAGMA cipher_compatibility = 3;";

    /**
     * ModelCreator reads rows by position in the column order declared in these create statements,
     * so inserting or reordering columns here shifts its indexes.
     */
    private static String CREATE_SDKINFO_TABLE = "create table " + SDKINFO_TABLE_NAME + " ( " + SDKINFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LIBRARY_ID + " TEXT, " + CORDOVA + " TEXT, " + "pluginname" + " TEXT );";

    private static String CREATE_DEVICEINFO_TABLE = "create table " + DEVICEINFO_TABLE_NAME + " ( " + DEVICEINFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + APPLICATION_NAME + " TEXT, " + APPLICATION_VERSION + " TEXT, " + PHONE_MODEL + " TEXT, " + SYSTEM_VERSION + " TEXT, " + SDKINFO_FK + " INTEGER, " + IS_CURRENT + " INTEGER, " + "FOREIGN KEY( " + SDKINFO_FK + " ) REFERENCES " + SDKINFO_TABLE_NAME + " ( " + SDKINFO_ID + " ) );";

    /**
     * A record's userSession column references the UserSession UUID text column, not its integer
     * key.
     */
    private static String CREATE_RECORD_TABLE = "create table " + RECORD_TABLE_NAME + " ( " + INFO + " TEXT NOT NULL, " + KEY + " TEXT, " + TIMESTAMP + " INTEGER, " + TYPE + " TEXT, " + REPORT_FK + " INTEGER, " + USERSESSION_FK + " INTEGER, " + RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RECORD_UUID + " TEXT NOT NULL, " + "FOREIGN KEY( " + REPORT_FK + " ) REFERENCES " + REPORT_TABLE_NAME + " ( " + REPORT_ID + " ), FOREIGN KEY( " + USERSESSION_FK + " ) REFERENCES " + USERSESSION_TABLE_NAME + " ( " + SESSION_UUID + " ) );";

    private static String CREATE_REPORT_TABLE = "create table " + REPORT_TABLE_NAME + " ( " + REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + IS_CURRENT + " INTEGER, " + TYPE + " TEXT, " + LAST_MODIFIED + " INTEGER, " +INFO_FK+ " INTEGER, " + REPORT_UUID
            + " TEXT NOT NULL, " + "FOREIGN KEY( " + INFO_FK + " ) REFERENCES " + DEVICEINFO_TABLE_NAME + " ( " + DEVICEINFO_ID + " ) );";

    private static String CREATE_TIMER_TABLE = "create table " + TIMER_TABLE_NAME + " ( " + TIMER_ID + " TEXT PRIMARY KEY, " + KEY + " TEXT NOT NULL, " + IS_UNIQUE + " BOOLEAN, " + START + " INTEGER, " + DURATION + " INTEGER, " + RECORD_FK + " INTEGER, " + "FOREIGN KEY( " + RECORD_FK
            + " ) REFERENCES " + RECORD_TABLE_NAME + " ( " + RECORD_ID + " ) );";

    private static String CREATE_USERSESSION_TABLE = "create table " + USERSESSION_TABLE_NAME + " ( " + SESSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ IS_CURRENT + " INTEGER, " + START + " INTEGER, " + DURATION + " INTEGER, " + SESSION_UUID+ " TEXT NOT NULL,"
            + RECORD_FK + " INTEGER, " + "FOREIGN KEY( " + RECORD_FK + " ) REFERENCES " + RECORD_TABLE_NAME + " ( " + RECORD_ID + " ) );";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase db) {

            }

            @Override
            public void postKey(SQLiteDatabase db) {
                db.rawExecSQL(CAPABILITY_HOOK);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DeviceInfo and Record name tables that are created later. SQLite accepts foreign keys to
        // tables that do not exist yet at create time, so this order raises no error.
        db.execSQL(CREATE_DEVICEINFO_TABLE);
        db.execSQL(CREATE_RECORD_TABLE);
        db.execSQL(CREATE_REPORT_TABLE);
        db.execSQL(CREATE_TIMER_TABLE);
        db.execSQL(CREATE_USERSESSION_TABLE);
        db.execSQL(CREATE_SDKINFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All six tables are dropped and rebuilt on any version change, which discards every
        // stored report, record, timer and session.
        db.execSQL("DROP TABLE IF EXISTS " + DEVICEINFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RECORD_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + REPORT_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TIMER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + USERSESSION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SDKINFO_TABLE_NAME);
        onCreate(db);
    }

    public static void deleteDatabase(Context ctx) {
        // Context.deleteDatabase removes the named database and its journal files. Its boolean
        // result, false when nothing was deleted, is ignored here.
        ctx.deleteDatabase(DATABASE_NAME);
    }

    public static boolean checkDBExitence(Context ctx) {
        // Checks only that the file exists at the app's database path. It neither opens the file
        // nor checks the password.
        File f = ctx.getDatabasePath(DATABASE_NAME);
        return f.exists();
    }

}
