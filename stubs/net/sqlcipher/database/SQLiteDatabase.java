// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, which is served only as native
// Android code that cannot load here. It hands every call on to android.database.sqlite and does
// NOT encrypt: keys are ignored, and SQLCipher-only statements (ATTACH ... KEY, sqlcipher_export)
// fail as they would in plain SQLite.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; plain SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public void rawExecSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void close() {
        db.close();
    }
}
