/*
 * Opens the app-private DataVault SQLite database and hands out DAOs for its two tables: the
 * version-2 table in current use and the version-1 table that holds old data. A fresh install
 * creates only the current table, while an upgrade from version 1 adds the current table beside
 * the old one. As a result, the legacy table may be absent, which is why the DAO checks that the
 * table exists. Each create method calls getWritableDatabase, and on first use that call runs
 * onCreate or onUpgrade.
 */
package com.sybase.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class PrivateDataVaultDatabase extends SQLiteOpenHelper {

    private static final String LOG_TAG = "PrivateDataVaultDB";

    private static final String DATABASE_NAME = "DataVault";

    private static final int DATABASE_VERSION_LEGACY = 1;
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_DATA_VAULT_LEGACY = "DATA_VAULT";
    private static final String TABLE_DATA_VAULT = "DATA_VAULT_2";

    /**
     * The composite key lets one vault hold the same item key once as config (is_config 1) and
     * once as data.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_DATA_VAULT + " (\n" +
            "vault_id TEXT,\n" +
            "item_key TEXT,\n" +
            "is_config INT,\n" +
            "item_value BLOB,\n" +
            "PRIMARY KEY ( vault_id, item_key, is_config ) )";

    PrivateDataVaultDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each call returns a new DAO, but they all share the one database handle kept by this helper.
     */
    PrivateDataVaultDao createCurrentDao() {
        final SQLiteDatabase db = getWritableDatabase();
        return new PrivateDataVaultDao(db, TABLE_DATA_VAULT);
    }

    PrivateDataVaultDao createLegacyDao() {
        final SQLiteDatabase db = getWritableDatabase();
        return new PrivateDataVaultDao(db, TABLE_DATA_VAULT_LEGACY);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.i(LOG_TAG, "Creating private data vault SQLite database from scratch.");
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.i(LOG_TAG, "Migrating private data vault SQLite database from version " + oldVersion + " to " + newVersion);
        // Only the step from version 1 to version 2 changes the schema; any other pair of versions
        // is logged and leaves the tables as they are.
        if (DATABASE_VERSION_LEGACY == oldVersion && DATABASE_VERSION == newVersion) {
            // The legacy table is left in place; only the current table is added.
            db.execSQL(SQL_CREATE_TABLE);
        }
    }

}
