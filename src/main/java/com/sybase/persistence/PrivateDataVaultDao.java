/*
 * Wraps one SQLite table of vault rows and performs single-entry and whole-vault reads, updates,
 * inserts and deletes on it through the given database handle. Each per-entry method matches rows
 * on vault id, item key and the config flag together, so the same key stored as config and as data
 * gives two separate rows. Callers that need save behaviour run updateEntry first and call
 * insertEntry only when no row changed, as the private legacy storage does. The table name is
 * fixed per instance, so one class serves both the current table and the legacy table.
 */
package com.sybase.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

final class PrivateDataVaultDao {

    /**
     * Selects one entry by all three columns, which together form the primary key of the table
     * created by PrivateDataVaultDatabase; is_config is bound as its decimal string, so 1 becomes
     * "1".
     */
    private static final String ENTRY_FILTER = "vault_id = ? and item_key = ? and is_config = ?";
    private static final String ERR_MSG_INSERT_ROW_FAILED = "Error inserting row into DB";

    private final SQLiteDatabase db;
    private final String tableName;

    PrivateDataVaultDao(final SQLiteDatabase db, final String tableName) {
        this.db = db;
        this.tableName = tableName;
    }

    SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Checks sqlite_master first, so a vault in a table that was never created, such as the legacy
     * table on a fresh install, returns false instead of failing the query. After that, the result
     * is true if at least one row of either kind carries this vault id.
     */
    boolean exists(final String dataVaultId) {
        final Cursor tableExistsQuery =
                db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { tableName });
        try {
            if (!tableExistsQuery.moveToFirst()) {
                return false;
            }
        } finally {
            tableExistsQuery.close();
        }
        final Cursor query = db.query(tableName,
                new String[] { "vault_id" },
                "vault_id = ? ",
                new String[] { dataVaultId },
                null,
                null,
                null);
        try {
            return query.moveToFirst();
        } finally {
            query.close();
        }
    }

    /**
     * Returns the blob of the matching row, or null when no row matches; the cursor is closed even
     * if reading fails.
     */
    byte[] queryEntry(final String dataVaultId, final String key, final int isConfig) {
        final Cursor query = db.query(
                tableName,
                new String[] { "item_value" },
                ENTRY_FILTER,
                new String[] { dataVaultId, key, Integer.toString(isConfig) },
                null,
                null,
                null
        );
        try {
            return query.moveToFirst() ? query.getBlob(0) : null;
        } finally {
            query.close();
        }
    }

    /**
     * Returns an open cursor over the vault's non-config rows, with columns key, value and flag in
     * that order, and the caller must close it. Rows with a NULL is_config are also left out,
     * because "<> 1" is not true for NULL in SQL.
     */
    Cursor queryAllDataEntries(final String dataVaultId) {
        return db.query(
                tableName,
                new String[] { "item_key", "item_value", "is_config" },
                "vault_id = ? and is_config <> 1",
                new String[] { dataVaultId },
                null,
                null,
                null
        );
    }

    /**
     * @param dataVaultId
     *         must not be null
     */
    void deleteAll(final String dataVaultId) {
        // The existence check means that deleting from a table that was never created does nothing
        // instead of raising an SQL error.
        if (exists(dataVaultId)) {
            db.delete(tableName, "vault_id = ?", new String[] { dataVaultId });
        }
    }

    /**
     * Changes only item_value of the matching row and returns how many rows changed; a result of 0
     * means the entry is absent, which callers treat as the cue to insert.
     */
    int updateEntry(final String dataVaultId, final String key, final byte[] value, final int isConfig) {
        final ContentValues values = new ContentValues();
        values.put("item_value", value);
        return db.update(
                tableName,
                values,
                ENTRY_FILTER,
                new String[] { dataVaultId, key, Integer.toString(isConfig) }
        );
    }

    /**
     * Returns the number of rows removed, which is 0 when nothing matched.
     */
    int deleteEntry(final String dataVaultId, final String key, final int isConfig) {
        return db.delete(
                tableName,
                ENTRY_FILTER,
                new String[] { dataVaultId, key, Integer.toString(isConfig) }
        );
    }

    /**
     * Inserting a vault, key and flag that already exist breaks the primary key, so insertOrThrow
     * raises SQLException, which is rewrapped as DataVaultException with code 7 and the cause
     * attached.
     */
    void insertEntry(final String dataVaultId, final String key, final byte[] value, final int isConfig) {
        final ContentValues values = new ContentValues();
        values.put("vault_id", dataVaultId);
        values.put("item_key", key);
        values.put("item_value", value);
        values.put("is_config", isConfig);

        long insertResult;
        try {
            insertResult = db.insertOrThrow(tableName, null, values);
        } catch (SQLException sqle) {
            throw new DataVaultException(ERR_MSG_INSERT_ROW_FAILED, 7, sqle);
        }
        // Also treats a -1 row id as a failed insert, using the same error code but with no cause.
        if (insertResult == -1L) {
            throw new DataVaultException(ERR_MSG_INSERT_ROW_FAILED, 7);
        }
    }

}
