/*
 * Process-wide SQLite holder for the storage table: the first getInstance call opens a writable
 * database, and that handle is kept until release closes it and drops the singleton.
 */
package com.sap.mp.cordova.plugins.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wrapper/singleton object around the Android storage database.
 * 
 */
class SecureStorageDatabase extends SQLiteOpenHelper {

	public static final int    DATABASE_VERSION      = 1;
	public static final String DATABASE_NAME         = "SecureStorageDbEnhanced";
	public static final String TABLE_SECURE_STORAGE_DATA = "SECURE_STORAGE";

	/**
	 * One table holds all stores; rows are split by the store column and have a key_string, a blob
	 * value and a multi_part integer.
	 */
	private static final String[] CREATE_SECURE_STORAGE_DB = {
			"create table " + TABLE_SECURE_STORAGE_DATA
					+ " ( record_id integer primary key AUTOINCREMENT, store text, key_string text, value blob, multi_part integer)", };

	SQLiteDatabase m_oDb                             = null;

	private static SecureStorageDatabase s_oInstance = null;
	private static Context      androidContext;

	// prevent creation except through singleton API
	public synchronized static SecureStorageDatabase getInstance(final Context context) {

		// Synchronized, so concurrent first calls still build only one instance.
		if (null == s_oInstance) {

			s_oInstance = new SecureStorageDatabase(context);
		}

		return s_oInstance;
	}

	private SecureStorageDatabase(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		androidContext = context;
		// Opening for writing makes SQLiteOpenHelper call onCreate when the database file does not
		// yet exist.
		m_oDb = getWritableDatabase();

	}

	@Override
	public void onCreate(final SQLiteDatabase oDB) {

		// Create all tables
		for (final String sql : CREATE_SECURE_STORAGE_DB) {
			oDB.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase oDB,
			final int oldVersion,
			final int newVersion) {
		// Upgrades are not expected; the call is only logged.
		EncryptedStorage.clientLogger.logError("new StorageDb should not ever be upgraded, but onUpgrade has been invoked.  Upgrading from version " + oldVersion +
				" to version " + newVersion + ".");		
	}

	/**
	 * Closes the handle before the file is deleted; the next getInstance then creates a fresh
	 * database.
	 */
	public void dropDB() {

		release();
		androidContext.deleteDatabase(DATABASE_NAME);
	}

	public SQLiteDatabase getDb() {

		return m_oDb;
	}

	public synchronized static void release() {

		// Clearing the field makes the next getInstance open a new connection.
		s_oInstance.m_oDb.close();
		s_oInstance = null;
	}
}
