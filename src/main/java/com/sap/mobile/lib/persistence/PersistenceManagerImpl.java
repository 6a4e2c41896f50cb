/*
 * Keeps offline request rows and route data in one SQLite file that the whole process shares. The
 * constructor takes the shared connection from open, and open creates the bookkeeping tables.
 * createTable must run for a request table before any rows are written to it. RequestSchema and
 * RouteManagerSchema objects name the target table and carry column values in and out.
 */
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests made while offline in a database: one table per endpoint (its name in
 * brackets) listed in TABLE_MASTER, and the routes in ROUTE_MANAGER. Column names are those of
 * com.sap.mobile.lib.request.DBWrapper.
 */
@Deprecated
public class PersistenceManagerImpl {

    private static final String DATABASE_NAME = "OfflineRequests.db";

    /** One connection for the process, shared by every instance. */
    private static SQLiteDatabase database;

    private final SQLiteDatabase db;

    /**
     * Opening failures surface here as PersistenceException, so any instance that is successfully
     * built holds a database handle.
     */
    public PersistenceManagerImpl(Context context, ILogger logger) throws PersistenceException {
        db = open(context);
    }

    /**
     * Synchronized on the class, so two threads constructing instances at the same time cannot
     * both open the file. The handle is reused while it is open and reopened only after it has
     * been closed.
     */
    private static synchronized SQLiteDatabase open(Context context) throws PersistenceException {
        if (database == null || !database.isOpen()) {
            try {
                database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
                // IF NOT EXISTS makes these statements harmless on every reopen. NAME is UNIQUE,
                // so each table name is listed only once.
                database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_MASTER (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE)");
                database.execSQL("CREATE TABLE IF NOT EXISTS ROUTE_MANAGER (ID INTEGER PRIMARY KEY AUTOINCREMENT, REQUEST_BLOB BLOB)");
                // PendingRequestProcessor looks for pending requests only once this store exists.
                context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE).edit().putBoolean("KeyAlreadyGenerated", true).apply();
            } catch (SQLException e) {
                throw new PersistenceException(e.getMessage(), e);
            }
        }
        return database;
    }

    /**
     * Safe to call again for the same name: the table creation is skipped and the duplicate name
     * insert is ignored.
     */
    public void createTable(RequestSchema schema) throws PersistenceException {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getTableName()
                    + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, BLOB_ID TEXT, STATE TEXT, REQUEST_BLOB BLOB)");
            ContentValues values = new ContentValues();
            values.put("NAME", schema.getTableName());
            // CONFLICT_IGNORE turns a repeated name, which would break the UNIQUE constraint, into
            // a no-op instead of an error.
            db.insertWithOnConflict("TABLE_MASTER", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Returns the registered names in the order they were registered, sorted by ID. The list is
     * empty when no table has been created yet.
     */
    public List<String> getTableNames() throws PersistenceException {
        List<String> names = new ArrayList<String>();
        try {
            Cursor cursor = db.query("TABLE_MASTER", new String[] { "NAME" }, null, null, null, null, "ID");
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
        return names;
    }

    /**
     * Appends one row. If the table does not exist, insertOrThrow fails and the failure is
     * reported as PersistenceException. Use isRequestInserted to check whether an id is already
     * present.
     */
    public void persistEntry(RequestSchema schema) throws PersistenceException {
        ContentValues values = new ContentValues();
        values.put("BLOB_ID", schema.getBlobIdColumn());
        values.put("STATE", schema.getStateColumn());
        values.put("REQUEST_BLOB", schema.getBlobCloumn());
        try {
            db.insertOrThrow(schema.getTableName(), null, values);
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /** Replaces the stored routes. */
    public void replace(RouteManagerSchema schema) throws PersistenceException {
        // The delete and the insert run in one transaction, so if the insert fails, endTransaction
        // rolls back and the previous routes stay in place.
        ContentValues values = new ContentValues();
        values.put("REQUEST_BLOB", schema.getBlobCloumn());
        db.beginTransaction();
        try {
            db.delete(schema.getTableName(), null, null);
            db.insertOrThrow(schema.getTableName(), null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The routes, or the requests of the schema's table in the schema's state (all when it has
     * none), at most limit of them (all when null).
     */
    public List<IDbSchema> getEntry(IDbSchema schema, String limit) throws PersistenceException {
        List<IDbSchema> entries = new ArrayList<IDbSchema>();
        try {
            // Route rows hold only REQUEST_BLOB. Any other schema is cast to RequestSchema, which
            // throws ClassCastException if it is some other type.
            if (schema instanceof RouteManagerSchema) {
                // limit is SQLite's LIMIT text; for example, "10" returns the first ten rows by
                // ID, and null means no limit.
                Cursor cursor = db.query(schema.getTableName(), new String[] { "REQUEST_BLOB" }, null, null, null, null, "ID", limit);
                try {
                    while (cursor.moveToNext()) {
                        RouteManagerSchema entry = new RouteManagerSchema();
                        entry.setBlobCloumn(cursor.getBlob(0));
                        entries.add(entry);
                    }
                } finally {
                    cursor.close();
                }
                return entries;
            }
            RequestSchema requestSchema = (RequestSchema) schema;
            // A null state selects every row. A state S gives the clause STATE = ? bound to S.
            String state = requestSchema.getStateColumn();
            Cursor cursor = db.query(schema.getTableName(), new String[] { "BLOB_ID", "STATE", "REQUEST_BLOB" },
                    state == null ? null : "STATE = ?", state == null ? null : new String[] { state }, null, null, "ID", limit);
            try {
                while (cursor.moveToNext()) {
                    // Each row is rebuilt with the schema's table name, so it can be passed
                    // straight back to updateEntry or deleteEntry.
                    entries.add(new RequestSchema(schema.getTableName(), cursor.getString(0), cursor.getString(1), cursor.getBlob(2)));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
        return entries;
    }

    /**
     * Returns the number of rows changed. A null whereClause with null whereArgs changes every row
     * of the table.
     */
    public int update(RequestSchema schema, ContentValues values, String whereClause, String[] whereArgs) throws PersistenceException {
        try {
            return db.update(schema.getTableName(), values, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * True when at least one row has the schema's BLOB_ID; moveToFirst returns false on an empty
     * result.
     */
    public boolean isRequestInserted(RequestSchema schema) throws PersistenceException {
        try {
            Cursor cursor = db.query(schema.getTableName(), new String[] { "ID" }, "BLOB_ID = ?",
                    new String[] { schema.getBlobIdColumn() }, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /** Sets the state of the request with the schema's id. */
    public void updateEntry(RequestSchema schema) throws PersistenceException {
        // Writes only STATE. The returned count is dropped, so an id with no matching row passes
        // silently.
        ContentValues values = new ContentValues();
        values.put("STATE", schema.getStateColumn());
        update(schema, values, "BLOB_ID = ?", new String[] { schema.getBlobIdColumn() });
    }

    /**
     * Deletes every row with the schema's BLOB_ID. An id with no matching row is not an error.
     */
    public void deleteEntry(RequestSchema schema) throws PersistenceException {
        try {
            db.delete(schema.getTableName(), "BLOB_ID = ?", new String[] { schema.getBlobIdColumn() });
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /** Removes every request of the schema's table. */
    public void dropEntries(RequestSchema schema) throws PersistenceException {
        // Deletes all rows but keeps the table and its TABLE_MASTER entry, so createTable does not
        // need to run again.
        try {
            db.delete(schema.getTableName(), null, null);
        } catch (SQLException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }
}
